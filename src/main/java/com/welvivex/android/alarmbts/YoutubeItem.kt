/*
 * Pairs a video's id with the title shown in the video picker.
 */
package com.welvivex.android.alarmbts

class YoutubeItem {
    var id:String
    var title:String

    constructor(id: String, title: String) {
        this.id = id
        this.title = title
    }
}
