#include <jni.h>
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libavutil/display.h>
#include <libswscale/swscale.h>

#define JNI(t, n, ...) JNIEXPORT t JNICALL Java_com_obtania_streamrecord_JavaAVRecord_##n(JNIEnv *env, jobject thiz, ##__VA_ARGS__)
#define FIELD (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "mNativeRecord", "J")
#define REC Rec *r = (Rec *)(intptr_t)(*env)->GetLongField(env, thiz, FIELD)

typedef struct {
    AVFormatContext *fc;
    AVCodecContext *vc, *ac;
    AVStream *vs, *as;
    AVFrame *vf, *af;
    struct SwsContext *sws;
    char *img;      // 封面路径
    int an;
} Rec;

static AVCodecContext *enc(enum AVCodecID id, AVRational tb) {
    AVCodecContext *c = avcodec_alloc_context3(avcodec_find_encoder(id));
    c->time_base = tb;
    return c;
}

static int add_stream(Rec *r, AVCodecContext *c, AVStream **s) {
    if (r->fc->oformat->flags & AVFMT_GLOBALHEADER) c->flags |= AV_CODEC_FLAG_GLOBAL_HEADER;
    if (avcodec_open2(c, 0, 0) < 0 || !(*s = avformat_new_stream(r->fc, 0))) return 0;
    return avcodec_parameters_from_context((*s)->codecpar, c) >= 0;
}

// 编码一帧 (NULL 为冲刷) 并写出其包
static int put(Rec *r, AVCodecContext *c, AVStream *s, AVFrame *f) {
    AVPacket *p = av_packet_alloc();
    int e = avcodec_send_frame(c, f);
    while (e >= 0 && avcodec_receive_packet(c, p) >= 0) {
        av_packet_rescale_ts(p, c->time_base, s->time_base);
        p->stream_index = s->index;
        e = av_interleaved_write_frame(r->fc, p);
    }
    av_packet_free(&p);
    return e >= 0;
}

static void stop(Rec *r) {
    if (r->fc && r->fc->pb) {
        put(r, r->vc, r->vs, 0);
        put(r, r->ac, r->as, 0);
        av_write_trailer(r->fc);
        avio_closep(&r->fc->pb);
    }
    avformat_free_context(r->fc);
    avcodec_free_context(&r->vc);
    avcodec_free_context(&r->ac);
    av_frame_free(&r->vf);
    av_frame_free(&r->af);
    sws_freeContext(r->sws);
    free(r->img);
    memset(r, 0, sizeof *r);
}

JNI(void, native_1setup) {
    (*env)->SetLongField(env, thiz, FIELD, (intptr_t)calloc(1, sizeof(Rec)));
}

JNI(jboolean, _1startRecord, jstring file, jstring image, jint w, jint h, jint rot) {
    REC;
    stop(r);
    const char *f = (*env)->GetStringUTFChars(env, file, 0), *i = (*env)->GetStringUTFChars(env, image, 0);
    AVCodecContext *c;
    AVFrame *a;
    int ok = avformat_alloc_output_context2(&r->fc, 0, 0, f) >= 0;
    if (ok) {
        r->img = strdup(i);
        c = r->vc = enc(AV_CODEC_ID_H264, (AVRational){1, 25});
        c->width = w;
        c->height = h;
        c->pix_fmt = AV_PIX_FMT_YUV420P;
        c = r->ac = enc(AV_CODEC_ID_AAC, (AVRational){1, 44100});
        c->sample_fmt = AV_SAMPLE_FMT_FLTP;
        c->sample_rate = 44100;
        c->ch_layout = (AVChannelLayout)AV_CHANNEL_LAYOUT_MONO;
        ok = add_stream(r, r->vc, &r->vs) && add_stream(r, r->ac, &r->as);
    }
    if (ok) {
        av_display_rotation_set((int32_t *)av_stream_new_side_data(r->vs, AV_PKT_DATA_DISPLAYMATRIX, 36), rot);
        r->vf = av_frame_alloc();
        r->vf->format = AV_PIX_FMT_YUV420P;
        r->vf->width = w;
        r->vf->height = h;
        a = r->af = av_frame_alloc();
        a->format = AV_SAMPLE_FMT_FLTP;
        a->nb_samples = c->frame_size;
        a->ch_layout = c->ch_layout;
        a->pts = r->vf->pts = 0;
        ok = av_frame_get_buffer(r->vf, 0) >= 0 && av_frame_get_buffer(a, 0) >= 0
            && avio_open(&r->fc->pb, f, AVIO_FLAG_WRITE) >= 0 && avformat_write_header(r->fc, 0) >= 0;
    }
    if (!ok) stop(r);
    (*env)->ReleaseStringUTFChars(env, file, f);
    (*env)->ReleaseStringUTFChars(env, image, i);
    return ok;
}

JNI(jboolean, _1writeVideo, jbyteArray data, jint w, jint h) {
    REC;
    if (!r->fc || (*env)->GetArrayLength(env, data) < w * h * 3 / 2) return 0;
    jbyte *b = (*env)->GetByteArrayElements(env, data, 0);
    const uint8_t *src[] = {(uint8_t *)b, (uint8_t *)b + w * h};
    r->sws = sws_getCachedContext(r->sws, w, h, AV_PIX_FMT_NV21, r->vc->width, r->vc->height,
                                  AV_PIX_FMT_YUV420P, SWS_BILINEAR, 0, 0, 0);
    av_frame_make_writable(r->vf);
    sws_scale(r->sws, src, (int[]){w, w}, 0, h, r->vf->data, r->vf->linesize);
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    if (r->img) { // 第一帧存为 JPEG 封面
        AVCodecContext *j = enc(AV_CODEC_ID_MJPEG, (AVRational){1, 25});
        AVPacket *p = av_packet_alloc();
        FILE *fp;
        j->width = r->vf->width;
        j->height = r->vf->height;
        j->pix_fmt = AV_PIX_FMT_YUVJ420P;
        if (avcodec_open2(j, 0, 0) >= 0 && avcodec_send_frame(j, r->vf) >= 0
            && avcodec_receive_packet(j, p) >= 0 && (fp = fopen(r->img, "wb"))) {
            fwrite(p->data, 1, p->size, fp);
            fclose(fp);
        }
        avcodec_free_context(&j);
        av_packet_free(&p);
        free(r->img);
        r->img = 0;
    }
    int ok = put(r, r->vc, r->vs, r->vf);
    r->vf->pts++;
    return ok;
}

JNI(jboolean, _1writeAudio, jbyteArray data, jint size, jint length) {
    REC;
    if (!r->fc) return 0;
    jbyte *b = (*env)->GetByteArrayElements(env, data, 0);
    AVFrame *a = r->af;
    for (int k = 0; k < size / 2; k++) { // 16 位 PCM 转 float, 满一帧即编码
        if (!r->an) av_frame_make_writable(a);
        ((float *)a->data[0])[r->an++] = ((int16_t *)b)[k] / 32768.f;
        if (r->an == a->nb_samples) {
            put(r, r->ac, r->as, a);
            a->pts += r->an;
            r->an = 0;
        }
    }
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    return 1;
}

JNI(void, _1stopRecord) {
    REC;
    stop(r);
}

JNI(void, _1release) {
    REC;
    stop(r);
    free(r);
    (*env)->SetLongField(env, thiz, FIELD, 0);
}
