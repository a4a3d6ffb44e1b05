/*
 * Maps a text and its translation between the protocol's Text, the stored TranslatableTextEntity
 * and the domain's TranslatableText.
 */
package com.dalnoren.sdk.data.mapper

import com.dalnoren.sdk.data.local.entity.TranslatableTextEntity
import com.dalnoren.sdk.data.remote.proto.Text
import com.dalnoren.sdk.domain.model.TranslatableText

class TranslationMapper {
    fun toEntity(text: Text): TranslatableTextEntity = TranslatableTextEntity(
        text = text.text,
        language = text.language,
        translatedText = if (text.hasTranslatedText()) text.translatedText else null,
        translatedLanguage = if (text.hasTranslatedLanguage()) text.translatedLanguage else null,
    )

    fun toDomain(entity: TranslatableTextEntity): TranslatableText =
        TranslatableText(entity.text, entity.language, entity.translatedText, entity.translatedLanguage)
}
