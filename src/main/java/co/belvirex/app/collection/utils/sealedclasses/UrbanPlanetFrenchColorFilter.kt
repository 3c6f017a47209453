/*
 * Defines a closed set of French colour filters, each pairing a label with a search query that ORs
 * several options.couleur values. Subclasses supply only frenchName and frenchQuery. The base
 * class routes name and query to those two values, derives formattedName from name, and builds a
 * Filter from formattedName.
 */
package co.belvirex.app.collection.utils.sealedclasses

import co.belvirex.app.models.settings.Filter

/**
 * Being sealed, every subclass is declared in this file, so a when over the type can cover all
 * thirteen colours without an else branch.
 */
sealed class UrbanPlanetFrenchColorFilter : UrbanPlanetColorFilter() {

    /**
     * Raw label that name returns, read on each access rather than stored.
     */
    abstract val frenchName: String
    /**
     * Full query string that query returns unchanged; each subclass writes it as field:value terms
     * joined by OR.
     */
    abstract val frenchQuery: String

    override val name: String
        get() = frenchName

    override val query: String
        get() = frenchQuery

    /**
     * Lowercases the whole name, then uppercases only its first character, so a label like "BLEU"
     * would become "Bleu"; the current labels already have that shape and pass through unchanged.
     */
    override val formattedName: String
        get() = name.toLowerCase().capitalize()

    /**
     * Passes formattedName as both the first and third Filter argument, with an empty string as
     * the second.
     */
    override fun toFilter(): Filter {
        // Reading the getter once here lets both arguments share one computed string instead of
        // repeating the lowercase and capitalize work.
        val formatted = formattedName
        return Filter(formatted, "", formatted)
    }

    class Blanc : UrbanPlanetFrenchColorFilter() {
        override val frenchName = "Blanc"
        override val frenchQuery = "options.couleur:Blanc OR options.couleur:Blanccassé OR options.couleur:Clair OR options.couleur:Coquilledoeuf"
    }

    class Noir : UrbanPlanetFrenchColorFilter() {
        override val frenchName = "Noir"
        override val frenchQuery = "options.couleur:Noir OR options.couleur:GrisNoir OR options.couleur:Noiretblanc OR options.couleur:NoirTotal OR options.couleur:NoirdeJais OR options.couleur:NoirPur"
    }

    class Gris : UrbanPlanetFrenchColorFilter() {
        override val frenchName = "Gris"
        override val frenchQuery = "options.couleur:Grisnoir OR options.couleur:Gris OR options.couleur:Argent OR options.couleur:Grisfoncé OR options.couleur:Grispâle"
    }

    class Naturel : UrbanPlanetFrenchColorFilter() {
        override val frenchName = "Naturel"
        /**
         * Sable and Chameau also appear in Jaune's query, so a product with either value matches
         * both filters.
         */
        override val frenchQuery = "options.couleur:Naturel OR options.couleur:Kaki OR options.couleur:Beige OR options.couleur:Crème OR options.couleur:Taupe OR options.couleur:Sable OR options.couleur:Chameau OR options.couleur:Avoine OR options.couleur:Havane"
    }

    class Orange : UrbanPlanetFrenchColorFilter() {
        override val frenchName = "Orange"
        override val frenchQuery = "options.couleur:Orange OR options.couleur:Orangefoncé OR options.couleur:Orangefluo OR options.couleur:Rouille OR options.couleur:Corail OR options.couleur:Pêche"
    }

    class Bleu : UrbanPlanetFrenchColorFilter() {
        override val frenchName = "Bleu"
        /**
         * Sarcelle also appears in Vert's query, and BleuCiel is listed twice; a repeated OR term
         * matches nothing extra.
         */
        override val frenchQuery = "options.couleur:Bleu OR options.couleur:Marine OR options.couleur:Bleudenim OR options.couleur:BleuMarine OR options.couleur:Bleufluo OR options.couleur:BleuCiel OR options.couleur:Bleumoyen OR options.couleur:Bleudenimpâle OR options.couleur:Bleupâle OR options.couleur:Bleuroi OR options.couleur:Bleufoncé OR options.couleur:Bleumer OR options.couleur:Bleudenimfoncé OR options.couleur:Bleulayette OR options.couleur:Bleugris OR options.couleur:BleuJeanMoyen OR options.couleur:Océan OR options.couleur:BleuProfond OR options.couleur:BleuPacifique OR options.couleur:BleuCiel OR options.couleur:Sarcelle"
    }

    class Vert : UrbanPlanetFrenchColorFilter() {
        override val frenchName = "Vert"
        override val frenchQuery = "options.couleur:Vert OR options.couleur:Vertfoncé OR options.couleur:Jade OR options.couleur:Vertchasseur OR options.couleur:Vertfluo OR options.couleur:Sarcelle OR options.couleur:Sauge"
    }

    class Brun : UrbanPlanetFrenchColorFilter() {
        override val frenchName = "Brun"
        override val frenchQuery = "options.couleur:Brun OR options.couleur:Brunfoncé OR options.couleur:Brunmoyen OR options.couleur:Brunpâle OR options.couleur:Bronze OR options.couleur:Cuivre OR options.couleur:Champignon"
    }

    class Rouge : UrbanPlanetFrenchColorFilter() {
        override val frenchName = "Rouge"
        override val frenchQuery = "options.couleur:Rouge OR options.couleur:Bourgogne OR options.couleur:Écarlate OR options.couleur:Cerise OR options.couleur:Rougevin OR options.couleur:Rougefoncé"
    }

    class Rose : UrbanPlanetFrenchColorFilter() {
        override val frenchName = "Rose"
        /**
         * Mauve and Fuchsia are shared with Violet, so those products match both Rose and Violet.
         */
        override val frenchQuery = "options.couleur:Rose OR options.couleur:Dragée OR options.couleur:Mauve OR options.couleur:Rosepâle OR options.couleur:Rosepoudré OR options.couleur:Rosefluo OR options.couleur:Fuchsia OR options.couleur:Magenta"
    }

    class Jaune : UrbanPlanetFrenchColorFilter() {
        override val frenchName = "Jaune"
        override val frenchQuery = "options.couleur:Jaune OR options.couleur:Moutarde OR options.couleur:Gold OR options.couleur:Sable OR options.couleur:Chameau OR options.couleur:Jaunefluo OR options.couleur:Jaunepâle"
    }

    class Violet : UrbanPlanetFrenchColorFilter() {
        override val frenchName = "Violet"
        /**
         * Unlike the other queries, this one does not start with its own label; Violet is the
         * third term.
         */
        override val frenchQuery = "options.couleur:Mauve OR options.couleur:Lilas OR options.couleur:Violet OR options.couleur:Violetfoncé OR options.couleur:Fuchsia OR options.couleur:Prune OR options.couleur:Aubergine"
    }

    class Neon : UrbanPlanetFrenchColorFilter() {
        override val frenchName = "Neon"
        /**
         * Made only of the five fluo values, each also present in the query of its base colour
         * (Bleu, Jaune, Orange, Rose, Vert), so a Neon match always matches another colour too.
         */
        override val frenchQuery = "options.couleur:Bleufluo OR options.couleur:Jaunefluo OR options.couleur:Orangefluo OR options.couleur:Rosefluo OR options.couleur:Vertfluo"
    }

}
