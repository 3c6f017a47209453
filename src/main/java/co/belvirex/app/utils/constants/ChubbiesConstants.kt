package co.belvirex.app.utils.constants

/**
 * The product tag that stands for each collection title of the "chubbies" store.
 */
object ChubbiesConstants {
    val tags: Map<String, String> = mapOf(
        "Tops" to "Tops",
        "Shorts" to "Shorts",
        "Winter" to "Knitwear",
        "Accessories" to "Accessories"
    )
}
