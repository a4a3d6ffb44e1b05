/*
 * Generates comment replies for tests: a fixed default and a list, plus a factory whose defaults
 * fill every field with plausible random data. Default arguments are evaluated left to right, so
 * later ones derive from earlier ones: the parent comment follows the parent id, the update date
 * follows the creation date, and the user's own reaction is drawn from the generated counts. The
 * replies in the two lists are created once, at object initialization, so their random parts stay
 * fixed afterwards.
 */
package com.dalnoren.sdk.test.mock

import com.dalnoren.sdk.domain.model.Author
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.Media
import com.dalnoren.sdk.domain.model.Medias
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.model.Resource
import com.dalnoren.sdk.domain.model.Status
import com.dalnoren.sdk.domain.model.TranslatableText
import java.util.Date
import java.util.UUID
import kotlin.time.Duration.Companion.minutes
import kotlin.time.DurationUnit

object MockReplies {
    /**
     * The default is the only sample reply with media, a single remote PNG image. Its text has
     * both a French original and an English version.
     */
    val default = create(
        text = TranslatableText(
            "Ceci est le contenu de la réponse exemple par défaut. Elle peut être assez longue et contenir plusieurs phrases.",
            "fr",
            "This is the content of the default sample reply. It can be quite long and contain multiple sentences.",
            "en"
        ),
        media = Medias(
            images = listOf(
                Media.Image(
                    Resource.Remote("https://images.example/content/sample_logo.png"),
                    null,
                    null,
                    "Image",
                    "image/png"
                )
            )
        )
    )

    /**
     * Most entries pair an original in another language with an English rendering, while some
     * carry English text alone, giving tests both translated and untranslated replies; the default
     * reply comes first.
     */
    val all = listOf(
        default,
        create(
            text = TranslatableText(
                "Merci de partager cette information, c'est très utile!",
                "fr",
                "Thank you for sharing this information, it's very helpful!",
                "en"
            )
        ),
        create(
            text = TranslatableText(
                "I completely agree with your perspective on this topic.",
                "en"
            )
        ),
        create(
            text = TranslatableText(
                "¡Esto es exactamente lo que necesitaba saber! Excelente explicación.",
                "es",
                "This is exactly what I needed to know. Great explanation!",
                "en"
            )
        ),
        create(
            text = TranslatableText(
                "Ich habe eine Folgefrage dazu. Können Sie mehr Details geben?",
                "de",
                "I have a follow-up question about this. Can you provide more details?",
                "en"
            )
        ),
        create(
            text = TranslatableText(
                "I'm not sure I understand. Could you clarify a bit further?",
                "en"
            )
        ),
        create(
            text = TranslatableText(
                "Punto di vista davvero interessante. Non avevo considerato quell'angolo prima.",
                "it",
                "Really interesting point of view. I hadn't considered that angle before.",
                "en"
            )
        ),
        create(
            text = TranslatableText(
                "Obrigado pela resposta rápida!",
                "pt",
                "Thanks for the quick response!",
                "en"
            )
        ),
        create(
            text = TranslatableText(
                "I'll definitely try this approach and let you know how it goes.",
                "en"
            )
        ),
        create(
            text = TranslatableText(
                "この問題を経験した人は他にいますか？それとも私だけですか？",
                "ja",
                "Has anyone else experienced this issue? Or is it just me?",
                "en"
            )
        ),
        create(
            text = TranslatableText(
                "이것이 제 문제를 즉시 해결했습니다. 정말 감사합니다!",
                "ko",
                "This solved my problem immediately. Much appreciated!",
                "en"
            )
        ),
        create(
            text = TranslatableText(
                "I respectfully disagree. Here's why I think differently...",
                "en"
            )
        ),
        create(
            text = TranslatableText(
                "Kunt u enkele bronnen voor deze beweringen delen?",
                "nl",
                "Could you share some sources for these claims?",
                "en"
            )
        ),
        create(
            text = TranslatableText(
                "Это для меня настоящий прорыв. Огромное спасибо!",
                "ru",
                "This is a game-changer for me. Thank you so much!",
                "en"
            )
        ),
        create(
            text = TranslatableText(
                "J'apprécie beaucoup cette explication, merci !",
                "fr",
                "I really appreciate this explanation, thank you!",
                "en"
            )
        ),
        create(
            text = TranslatableText(
                "Merci pour votre aide !",
                "fr",
                "Thanks for your help!",
                "en"
            )
        ),
        create(
            text = TranslatableText(
                "Excellent point! I'll keep that in mind for future reference.",
                "en"
            )
        ),
        create(
            text = TranslatableText(
                "我已经尝试解决这个问题好几周了。你真是救星！",
                "zh",
                "I've been trying to solve this for weeks. You're a lifesaver!",
                "en"
            )
        ),
        create(
            text = TranslatableText(
                "هذا يبدو رائعًا! سأجربه على الفور.",
                "ar",
                "This looks great! I'll try it right away.",
                "en"
            )
        ),
        create(
            text = TranslatableText(
                "Perfekt förklaring! Det var precis vad jag behövde.",
                "sv",
                "Perfect explanation! That was exactly what I needed.",
                "en"
            )
        )

    )

    /**
     * Every argument can be overridden; for example, passing a parent id that matches no mock
     * comment leaves the comment null while the parent id is kept. Ids get a random UUID suffix,
     * so each call yields a distinct id. The creation date lies 5 to 120 minutes in the past, and
     * with no update date given the reply looks never edited. Reactions are a shuffled slice of
     * the per-kind counts, so there are between zero and four and no kind repeats.
     */
    fun create(
        id: String = "reply_${UUID.randomUUID()}",
        parentId: String = MockComments.all.random().id,
        creationDate: Date = Date(System.currentTimeMillis() - (5..120).random().minutes.toLong(DurationUnit.MILLISECONDS)),
        updateDate: Date = creationDate,
        localeLanguage: String = "en",
        status: Status = Status.Published,
        author: Author = MockMinimalProfiles.all.random(),
        text: TranslatableText = TranslatableText(
            "",
            "en"
        ),
        media: Medias? = null,
        reactions: List<OctopusItem.ReactionCount> = MockReactions.all.shuffled().take((0..4).random()),
        reaction: OctopusItem.Reaction? = listOf(null, reactions.takeIf { it.isNotEmpty() }?.random()).random()?.let {
            // The user's reaction is null half the time. It is always null when there are no
            // reaction counts, since the candidate list then holds two nulls. Otherwise it copies
            // only the kind of one counted reaction, so it always matches a kind present in the
            // counts.
            OctopusItem.Reaction(
                kind = it.reactionKind
            )
        },
        comment: Comment? = MockComments.all.find { it.id == parentId },
    ): Comment.Reply {
        // The text argument becomes the reply's text; the locale language is passed
        // separately and is not derived from that text, so the two can disagree.
        return Comment.Reply(
            id = id,
            parentId = parentId,
            creationDate = creationDate,
            updateDate = updateDate,
            localeLanguage = localeLanguage,
            status = status,
            author = author,
            text = text,
            medias = media,
            reactions = reactions,
            userReaction = reaction,
            comment = comment,
        )
    }
}
