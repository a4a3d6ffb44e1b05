/*
 * Supplies Comment fixtures for tests and previews. A single factory, create, builds every
 * Comment, and the object's properties are fixed instances made through it. Any argument left out
 * is filled from the current clock, a random UUID, or random picks from the sibling mock objects
 * for profiles, medias, reply feeds and reactions, so two calls rarely produce equal comments.
 * default and withShortText pin both the text and a single image. all adds twenty more comments
 * that pin only the text, many of them carrying a translation together with its original.
 */
package com.dalnoren.sdk.test.mock

import com.dalnoren.sdk.domain.model.Author
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.Media
import com.dalnoren.sdk.domain.model.Medias
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.model.Resource
import com.dalnoren.sdk.domain.model.Status
import com.dalnoren.sdk.domain.model.TranslatableText
import java.util.Date
import java.util.UUID
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Properties are initialized once, in declaration order, when the object is first touched. The
 * random parts of default and withShortText therefore stay the same for the rest of the process,
 * and all must stay declared below them because it reads both.
 */
object MockComments {

    /**
     * The text is displayed in French with the English original kept alongside it, which exercises
     * translated display. Media is fixed to one remote PNG image, so only author, dates, replies
     * and reactions vary between runs.
     */
    val default = create(
        text = TranslatableText(
            translatedText = "Ceci est le contenu de l'article exemple par défaut. Il peut être assez long et contenir plusieurs phrases.",
            translatedLanguage = "fr",
            originalText = "This is the content of the default sample post. It can be quite long and contain multiple sentences.",
            originalLanguage = "en"
        ),
        media = Medias(
            listOf(
                Media.Image(
                    Resource.Remote("https://cdn.example/content/sample_logo.png"),
                    null,
                    null,
                    "Image",
                    "image/png"
                )
            )
        ),
        parentId = ""
    )

    /**
     * Mirror of default: the displayed text is English and the original is French, with the same
     * single image. parentId is left to create's default.
     */
    val withShortText = create(
        text = TranslatableText(
            translatedText = "This is a small content",
            translatedLanguage = "en",
            originalText = "Ceci est un petit contenu",
            originalLanguage = "fr"
        ),
        media = Medias(
            listOf(
                Media.Image(
                    Resource.Remote("https://cdn.example/content/sample_logo.png"),
                    null,
                    null,
                    "Image",
                    "image/png"
                )
            )
        ),
    )

    /**
     * Holds twenty-two entries: default, withShortText, then twenty comments where only text is
     * fixed, so their media, author, dates, replies and reactions are all random. Entries that
     * give only text and localeLanguage model untranslated content, and the rest show a
     * translation with an English original. The comment-level localeLanguage stays at create's
     * default of en whatever language the text is in.
     */
    val all = listOf(
        default,
        withShortText,
        create(
            text = TranslatableText(
                translatedText = "Percée scientifique majeure annoncée aujourd'hui. Les chercheurs du prestigieux Institut d'études avancées ont réussi à démontrer la téléportation quantique sur une distance de 100 kilomètres.",
                translatedLanguage = "fr",
                originalText = "Major scientific breakthrough announced today. Researchers at the prestigious Institute of Advanced Studies have successfully demonstrated quantum teleportation over a distance of 100 kilometers.",
                originalLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                originalText = "Tech Review: Latest smartphones compared side by side",
                originalLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                translatedText = "Explorando joyas ocultas en el sudeste asiático. Desde las playas vírgenes de Myanmar hasta los antiguos templos de Laos.",
                translatedLanguage = "es",
                originalText = "Exploring hidden gems in Southeast Asia. From the untouched beaches of Myanmar to the ancient temples of Laos.",
                originalLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                translatedText = "Cinq façons simples d'améliorer vos compétences culinaires. Les chefs maîtres partagent leurs secrets.",
                translatedLanguage = "fr",
                originalText = "Five easy ways to improve your culinary skills. Master chefs share their secrets.",
                originalLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                translatedText = "Umweltalarm: Neue Studien zeigen besorgniserregende Trends beim Klimawandel",
                translatedLanguage = "de",
                originalText = "Environmental Alert: New studies show concerning climate change trends",
                originalLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                originalText = "Breaking news from the financial markets today",
                originalLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                translatedText = "Especialistas preveem desaceleração do crescimento econômico global no próximo ano.",
                translatedLanguage = "pt",
                originalText = "Experts predict global economic growth to slow in the coming year.",
                originalLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                translatedText = "Nuovo metodo di esercizio rivoluzionario promette risultati in metà tempo.",
                translatedLanguage = "it",
                originalText = "Revolutionary new exercise method promises results in half the time.",
                originalLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                originalText = "NASA announces plans for the first crewed mission to Mars. Timeline and challenges discussed.",
                originalLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                translatedText = "革新的な教育方法が従来の教室を揺るがす。生徒たちはエンゲージメントとテストスコアの向上を示しています。",
                translatedLanguage = "ja",
                originalText = "Innovative teaching methods shake up traditional classrooms. Students show improved engagement.",
                originalLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                translatedText = "L'équipe outsider remporte une victoire historique dans le match de championnat.",
                translatedLanguage = "fr",
                originalText = "Underdog team makes historic win in championship game.",
                originalLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                translatedText = "Une nouvelle installation artistique controversée suscite le débat sur les limites artistiques.",
                translatedLanguage = "fr",
                originalText = "Controversial new art installation sparks debate about artistic boundaries.",
                originalLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                translatedText = "스타트업이 획기적인 AI 기술을 공개했습니다. 잠재적인 응용 분야는 의료부터 우주 탐사까지 다양합니다.",
                translatedLanguage = "ko",
                originalText = "Startup unveils groundbreaking AI technology with applications from healthcare to space exploration.",
                originalLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                originalText = "Sustainable fashion takes center stage at Paris Fashion Week this year.",
                originalLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                translatedText = "Análisis profundo de las próximas elecciones: temas clave y candidatos examinados.",
                translatedLanguage = "es",
                originalText = "In-depth look at the upcoming election: key issues and candidates examined.",
                originalLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                translatedText = "التكملة المنتظرة بشدة تفوق التوقعات. يشيد النقاد بالسرد المبتكر والمؤثرات البصرية المذهلة.",
                translatedLanguage = "ar",
                originalText = "Highly anticipated sequel surpasses expectations. Critics praise innovative storytelling.",
                originalLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                translatedText = "研究人员在偏远的热带雨林中发现了新物种。",
                translatedLanguage = "zh",
                originalText = "Researchers identify new species in remote rainforest.",
                originalLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                originalText = "Major corporation announces radical shift in business model.",
                originalLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                translatedText = "Ежегодный музыкальный фестиваль побил рекорды посещаемости.",
                translatedLanguage = "ru",
                originalText = "Annual music festival breaks attendance records.",
                originalLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                translatedText = "Staden avslöjar ambitiösa planer för hållbar stadsutveckling.",
                translatedLanguage = "sv",
                originalText = "City unveils ambitious plans for sustainable urban renewal.",
                originalLanguage = "en"
            )
        )
    )

    /**
     * Passes every parameter straight into Comment, except post, which becomes postParent.
     * Defaults are evaluated per call and left to right, so later ones can read earlier ones:
     * updateDate copies creationDate, and reaction draws only from the reactions just chosen,
     * which makes it null whenever reactions is empty. creationDate is now minus a random span
     * from 0 to 172,800,000 ms (48 hours). media is a coin flip between a fresh strict media and
     * null. replyCount is 0 half the time and otherwise uniform in 1..100. reactions keeps 0 to 4
     * shuffled entries.
     */
    fun create(
        id: String = "comment_${UUID.randomUUID()}",
        parentId: String = "",
        creationDate: Date = Date(
            System.currentTimeMillis() - (0L..48.toDuration(DurationUnit.HOURS).toLong(DurationUnit.MILLISECONDS)).random()
        ),
        updateDate: Date = creationDate,
        localeLanguage: String = "en",
        status: Status = Status.Published,
        author: Author = MockMinimalProfiles.all.random(),
        text: TranslatableText = TranslatableText(originalText = "", originalLanguage = "en"),
        media: Medias? = listOf(
            MockStrictMedias.create(),
            null
        ).random(),
        repliesFeeds: OctopusItem.Feeds = MockFeeds.Replies.all.random(),
        replyCount: Int = listOf(
            0,
            (1..100).random()
        ).random(),
        reactions: List<OctopusItem.ReactionCount> = MockReactions.all.shuffled()
            .take(
                (0..4).random()
            ),
        // Either no reaction or the kind of one of the given reactions
        reaction: OctopusItem.Reaction? = listOf(
            null,
            reactions.takeIf { it.isNotEmpty() }?.random(),
        ).random()?.let { OctopusItem.Reaction(it.reactionKind) },
        post: Post? = null
    ) = Comment(
        id = id,
        text = text,
        medias = media,
        parentId = parentId,
        creationDate = creationDate,
        updateDate = updateDate,
        localeLanguage = localeLanguage,
        status = status,
        author = author,
        repliesFeeds = repliesFeeds,
        replyCount = replyCount,
        reactions = reactions,
        userReaction = reaction,
        post = post,
    )

}
