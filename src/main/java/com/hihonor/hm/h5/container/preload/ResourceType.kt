package com.hihonor.hm.h5.container.preload

/**
 * 预资源类型
 * @param suffix 文件后缀
 * @param mimeType 资源的 MIME 类型，用于构造 WebResourceResponse
 */
enum class ResourceType(val suffix: String, val mimeType: String) {

    // javascript
    JS("js", "application/javascript"),
    MJS("mjs", "application/javascript"),

    // css
    CSS("css", "text/css"),

    // 图片
    PNG("png", "image/png"),

    // jpg
    JPG("jpg", "image/jpeg"),

    // html
    HTML("html", "text/html"),

    WOFF("woff", "font/woff"),

    WOFF2("woff2", "font/woff2"),

    // ico
    ICO("ico", "image/x-icon"),

    // mp4
    MP4("mp4", "video/mp4"),

    // svg
    SVG("svg", "image/svg+xml"),

    // gif
    GIF("gif", "image/gif"),

    // WebP
    WebP("webp", "image/webp"),

    TTF("ttf", "font/ttf"),

    OTF("otf", "font/otf"),

    JSON("json", "application/json"),

    XML("xml", "application/xml"),

    MP3("mp3", "audio/mpeg"),

    WAV("wav", "audio/wav"),

    AVI("avi", "video/x-msvideo"),

    MOV("mov", "video/quicktime"),

    PDF("pdf", "application/pdf"),
}
