package localization

import android.content.Context
import java.util.Locale

/** The context whose string resources are looked up. */
class LocalizedStrings(@JvmField val context: Context) {
    companion object {
        /** The Locale for a language tag such as fr or pt-BR. */
        @JvmStatic
        fun localeFor(languageTag: String): Locale = Locale.forLanguageTag(languageTag)
    }
}
