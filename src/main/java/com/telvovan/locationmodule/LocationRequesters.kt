package com.telvovan.locationmodule

/** Lets Kotlin callers write LocationRequester() without a type argument (T is not used). */
fun LocationRequester(): LocationRequester<Any> = LocationRequester<Any>()
