/*
 * Defines a closed set of English color choices for a product filter, each pairing a display label
 * with a search query that ORs together several `options.color:` values. The parent's `name` and
 * `query` are redirected to the English values, so any caller reading them through the parent type
 * gets the English text. `toFilter` turns a choice into a `Filter` built from the formatted label.
 * Some shade values appear under more than one color, so one product can match several of these
 * filters.
 */
package co.belvirex.app.collection.utils.sealedclasses

import co.belvirex.app.models.settings.Filter

/**
 * Being sealed, every subtype is one of the objects below, so a `when` over this type can be
 * exhaustive, and each object is a single shared instance.
 */
sealed class UrbanPlanetEnglishColorFilter: UrbanPlanetColorFilter() {
    /**
     * Computed on each read rather than stored, so it always matches whatever the subclass
     * supplies for `englishName`.
     */
    override val name: String
        get() = englishName
    override val query: String
        get() = englishQuery
    abstract val englishName: String
    abstract val englishQuery: String

    /**
     * Lowercases everything and then uppercases the first character, for example "Gray" becomes
     * "gray" and then "Gray", and "NEON" would become "Neon".
     */
    override val formattedName: String
        get() = name.lowercase().capitalize()

    override fun toFilter(): Filter {
        // The same formatted label is passed as both the first argument and `value`, so the shown
        // name and the filter value are always identical.
        return Filter(formattedName, type = "", value = formattedName)
    }

    object Black: UrbanPlanetEnglishColorFilter() {
        override val englishName: String = "Black"
        /**
         * Charcoal is also listed under Gray, so a Charcoal product matches both filters.
         */
        override val englishQuery: String = "options.color:Black OR options.color:Charcoal OR options.color:BlackwithWhite OR options.color:JetBlack OR options.color:SolidBlack OR options.color:PureBlack"
    }
    object Blue: UrbanPlanetEnglishColorFilter() {
        override val englishName: String = "Blue"
        /**
         * Teal is shared with Green and NeonBlue with Neon, so this query overlaps with both of
         * them.
         */
        override val englishQuery: String = "options.color:LightDenim OR options.color:NeonBlue OR options.color:RinseDenim OR options.color:LightDenimBlue OR options.color:DenimBlue OR options.color:Blue OR options.color:Navy OR options.color:DarkBlue OR options.color:RoyalBlue OR options.color:BabyBlue OR options.color:LightBlue OR options.color:Turquoise OR options.color:Aqua OR options.color:OceanBlue OR options.color:MediumBlue OR options.color:GreyBlue OR options.color:DeepBlue OR options.color:NavyBlue OR options.color:MediumDenimBlue OR options.color:PacificBlue OR options.color:SkyBlue OR options.color:Teal OR options.color:MidnightBlue"
    }
    object Brown: UrbanPlanetEnglishColorFilter() {
        override val englishName: String = "Brown"
        override val englishQuery: String = "options.color:Brown OR options.color:DarkBrown OR options.color:MediumBrown OR options.color:LightBrown OR options.color:Bronze OR options.color:Copper OR options.color:Mushroom"
    }
    object Camouflage: UrbanPlanetEnglishColorFilter() {
        override val englishName: String = "Camouflage"
        /**
         * A single term with no OR, so only the exact value Camouflage matches.
         */
        override val englishQuery: String = "options.color:Camouflage"
    }
    object Green: UrbanPlanetEnglishColorFilter() {
        override val englishName: String = "Green"
        override val englishQuery: String = "options.color:Green OR options.color:DarkGreen OR options.color:Jade OR options.color:HunterGreen OR options.color:NeonGreen OR options.color:Teal OR options.color:Sage"
    }
    object Gray: UrbanPlanetEnglishColorFilter() {
        override val englishName: String = "Gray"
        /**
         * The label is spelled "Gray" while every matched value uses "Grey", so the label and the
         * query terms do not share a spelling.
         */
        override val englishQuery: String = "options.color:Grey OR options.color:Charcoal OR options.color:HeatherGrey OR options.color:DarkGrey OR options.color:LightGrey OR options.color:Silver"
    }
    object Natural: UrbanPlanetEnglishColorFilter() {
        override val englishName: String = "Natural"
        override val englishQuery: String = "options.color:Cream OR options.color:Natural OR options.color:Beige OR options.color:Taupe OR options.color:Khaki OR options.color:Tan OR options.color:Sand OR options.color:Camel OR options.color:Oatmeal"
    }
    object Neon: UrbanPlanetEnglishColorFilter() {
        /**
         * Groups neon shades across hues, and each of its five values also appears in the query
         * for its own hue.
         */
        override val englishName: String = "Neon"
        override val englishQuery: String = "options.color:NeonBlue OR options.color:NeonYellow OR options.color:NeonOrange OR options.color:NeonPink OR options.color:NeonGreen"
    }
    object Orange: UrbanPlanetEnglishColorFilter() {
        override val englishName: String = "Orange"
        override val englishQuery: String = "options.color:Orange OR options.color:NeonOrange OR options.color:DarkOrange OR options.color:Rust OR options.color:Coral OR options.color:Peach"
    }
    object Pink: UrbanPlanetEnglishColorFilter() {
        override val englishName: String = "Pink"
        override val englishQuery: String = "options.color:Rose OR options.color:Pink OR options.color:LightPink OR options.color:Fuchsia OR options.color:Mauve OR options.color:NeonPink OR options.color:Magenta OR options.color:DarkPink OR options.color:DustyRose"
    }
    object Purple: UrbanPlanetEnglishColorFilter() {
        override val englishName: String = "Purple"
        override val englishQuery: String = "options.color:Mauve OR options.color:Lilac OR options.color:Eggplant OR options.color:Purple OR options.color:DarkPurple OR options.color:Plum"
    }
    object Red: UrbanPlanetEnglishColorFilter() {
        override val englishName: String = "Red"
        override val englishQuery: String = "options.color:Wine OR options.color:Burgundy OR options.color:Red OR options.color:DarkRed OR options.color:Cherry OR options.color:BrightRed"
    }
    object White: UrbanPlanetEnglishColorFilter() {
        override val englishName: String = "White"
        override val englishQuery: String = "options.color:White OR options.color:OffWhite OR options.color:Eggshell OR options.color:Clear OR options.color:Ivory"
    }
    object Yellow: UrbanPlanetEnglishColorFilter() {
        override val englishName: String = "Yellow"
        /**
         * Sand and Camel are also in Natural, and NeonYellow is also in Neon, so these products
         * appear under more than one color.
         */
        override val englishQuery: String = "options.color:Gold OR options.color:Yellow OR options.color:Mustard OR options.color:PaleYellow OR options.color:NeonYellow OR options.color:Sand OR options.color:Camel"
    }
}
