/*
 * Models color filters as sealed subclasses that carry a name, a query and a conversion to Filter.
 * The companion uses Kotlin reflection over the English and French sealed hierarchies to list
 * their variants.
 */
package co.belvirex.app.collection.utils.sealedclasses

import co.belvirex.app.models.settings.Filter

sealed class UrbanPlanetColorFilter {
    abstract val name: String
    protected abstract val formattedName: String
    abstract val query: String

    companion object {
        // "Color" selects the English filters, "Couleur" the French ones
        fun getFilterTypes(type: String): List<UrbanPlanetColorFilter> {
            return when (type) {
                "Color" -> {
                    UrbanPlanetEnglishColorFilter::class.sealedSubclasses
                        .mapNotNull { it.objectInstance }
                }
                "Couleur" -> {
                    // Direct French subclasses that are not objects are built through their
                    // no-argument constructor, which throws if none exists. English ones without
                    // an object instance are simply skipped.
                    UrbanPlanetFrenchColorFilter::class.sealedSubclasses
                        .mapNotNull { it.objectInstance ?: it.java.newInstance() }
                }
                else -> emptyList()
            }
        }

        /**
         * Yields a Filter only for direct English subclasses declared as objects.
         */
        fun getEnglishFilters(): List<Filter> {
            return UrbanPlanetEnglishColorFilter::class.sealedSubclasses
                .mapNotNull { it.objectInstance?.toFilter() }
        }

        fun getFrenchFilters(): List<Filter> {
            return UrbanPlanetFrenchColorFilter::class.sealedSubclasses
                .mapNotNull { (it.objectInstance ?: it.java.newInstance())?.toFilter() }
        }
    }

    abstract fun toFilter(): Filter
}
