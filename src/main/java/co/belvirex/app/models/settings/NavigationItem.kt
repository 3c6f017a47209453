/*
 * Browse-screen entry that Gson reads from the settings and Android can write to and read from a
 * Parcel. subItems hold the same type, so a whole tree of entries is written and read recursively
 * through CREATOR.
 */
package co.belvirex.app.models.settings

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An entry of the browse screen: a collection, or a group of sub-items.
 */
class NavigationItem() : Parcelable {

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("collectionId")
    @Expose
    var collectionId: Long? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("showTitle")
    @Expose
    var showTitle: Boolean? = null

    @SerializedName("subItems")
    @Expose
    var subItems: List<NavigationItem>? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other misreads every later field.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        // readValue keeps null apart from zero, so an item without a collection comes back as null
        // rather than 0.
        collectionId = parcel.readValue(Long::class.java.classLoader) as Long?
        imageUrl = parcel.readString()
        showTitle = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        subItems = parcel.createTypedArrayList(CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeValue(collectionId)
        parcel.writeString(imageUrl)
        parcel.writeValue(showTitle)
        // A null list is written with length -1, which createTypedArrayList reads back as null
        // rather than an empty list.
        parcel.writeTypedList(subItems)
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so the Parcelable machinery finds it as the required static field.
     */
    companion object CREATOR : Parcelable.Creator<NavigationItem> {
        override fun createFromParcel(parcel: Parcel) = NavigationItem(parcel)

        override fun newArray(size: Int) = arrayOfNulls<NavigationItem>(size)
    }
}
