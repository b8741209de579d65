/*
 * A parcelable wallpaper reference that Gson fills from id and pos, and that intents carry to the
 * preview.
 */
package com.fenneza.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A wallpaper: its id and the horizontal position (percent of its width) to centre on. */
class Wallpaper(@SerializedName("id") val mId: Int, @SerializedName("pos") val mPos: Int) : Parcelable {
    val id: Int
        get() = mId

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(mId)
        dest.writeInt(mPos)
    }

    companion object CREATOR : Parcelable.Creator<Wallpaper> {
        /**
         * Kotlin evaluates arguments left to right, so the reads match the write order: id, then
         * pos.
         */
        override fun createFromParcel(source: Parcel) = Wallpaper(source.readInt(), source.readInt())

        override fun newArray(size: Int) = arrayOfNulls<Wallpaper>(size)
    }
}
