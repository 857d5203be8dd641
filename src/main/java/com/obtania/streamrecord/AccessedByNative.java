package com.obtania.streamrecord;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于修饰JNI方法\变量，说明变量\方法是在jni层初始化和修改
 * This annotation is used to mark fields accessed by native code.
 * When building with ProGuard, add:
 * <code>
 * -keepclassmembers class * {
 *   @com.obtania.streamrecord.AccessedByNative *;
 * }
 * </code>
 * to keep accessed fields.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface AccessedByNative {
}
