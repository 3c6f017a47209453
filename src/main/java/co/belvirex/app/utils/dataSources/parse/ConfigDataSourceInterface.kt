package co.belvirex.app.utils.dataSources.parse

/**
 * Where the app's Parse backend is, and whether the build is the shop's own app (production) or
 * the admin preview app.
 */
interface ConfigDataSourceInterface {
    val parseApplicationId: String
    val parseClientKey: String
    val parseServer: String
    val isProduction: Boolean
}
