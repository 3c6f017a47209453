package co.belvirex.app.models.settings

/**
 * The tap action of a dashboard block, by its configuration name.
 */
enum class ActionEnum(val value: String) {
    COLLECTION("collection"),
    WEB_PAGE("webpage")
}
