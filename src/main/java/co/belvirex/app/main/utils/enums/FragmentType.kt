package co.belvirex.app.main.utils.enums

/**
 * How the main toolbar looks for a fragment: the dashboard shows logo and cart, the account may
 * offer logout, the rest show their title.
 */
enum class FragmentType {
    DASHBOARD,
    DEFAULT,
    ACCOUNT
}
