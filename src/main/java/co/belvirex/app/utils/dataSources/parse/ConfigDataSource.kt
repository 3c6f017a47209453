package co.belvirex.app.utils.dataSources.parse

import co.belvirex.app.BuildConfig

/**
 * The keys match stubs/parse-server/config.json; the server URL and the production switch are
 * build settings.
 */
object ConfigDataSource : ConfigDataSourceInterface {
    override val parseApplicationId = "belvirex"
    override val parseClientKey = "belvirex-client-key"
    override val parseServer: String = BuildConfig.PARSE_SERVER
    override val isProduction: Boolean = BuildConfig.IS_PRODUCTION
}
