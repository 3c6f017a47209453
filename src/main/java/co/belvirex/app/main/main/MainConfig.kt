package co.belvirex.app.main.main

/**
 * Seven nullable settings, some Int and some String, compared and copied as a data class.
 */
data class MainConfig(
    val color1:Int?,
    val color2: String?,
    val color3: String?,
    val logoSize: Int?,
    val mainLogo: String?,
    val cartIcon: Int?,
    val menuBg: String?
)
