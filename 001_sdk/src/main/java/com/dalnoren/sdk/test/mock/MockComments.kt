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
            text = "Ceci est le contenu de l'article exemple par défaut. Il peut être assez long et contenir plusieurs phrases.",
            localeLanguage = "fr",
            originalContent = "This is the content of the default sample post. It can be quite long and contain multiple sentences.",
            originalLocaleLanguage = "en"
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
            text = "This is a small content",
            localeLanguage = "en",
            originalContent = "Ceci est un petit contenu",
            originalLocaleLanguage = "fr"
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
                text = "Percée scientifique majeure annoncée aujourd'hui. Les chercheurs du prestigieux Institut d'études avancées ont réussi à démontrer la téléportation quantique sur une distance de 100 kilomètres.",
                localeLanguage = "fr",
                originalContent = "Major scientific breakthrough announced today. Researchers at the prestigious Institute of Advanced Studies have successfully demonstrated quantum teleportation over a distance of 100 kilometers.",
                originalLocaleLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                text = "Tech Review: Latest smartphones compared side by side",
                localeLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                text = "Explorando joyas ocultas en el sudeste asiático. Desde las playas vírgenes de Myanmar hasta los antiguos templos de Laos.",
                localeLanguage = "es",
                originalContent = "Exploring hidden gems in Southeast Asia. From the untouched beaches of Myanmar to the ancient temples of Laos.",
                originalLocaleLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                text = "Cinq façons simples d'améliorer vos compétences culinaires. Les chefs maîtres partagent leurs secrets.",
                localeLanguage = "fr",
                originalContent = "Five easy ways to improve your culinary skills. Master chefs share their secrets.",
                originalLocaleLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                text = "Umweltalarm: Neue Studien zeigen besorgniserregende Trends beim Klimawandel",
                localeLanguage = "de",
                originalContent = "Environmental Alert: New studies show concerning climate change trends",
                originalLocaleLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                text = "Breaking news from the financial markets today",
                localeLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                text = "Especialistas preveem desaceleração do crescimento econômico global no próximo ano.",
                localeLanguage = "pt",
                originalContent = "Experts predict global economic growth to slow in the coming year.",
                originalLocaleLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                text = "Nuovo metodo di esercizio rivoluzionario promette risultati in metà tempo.",
                localeLanguage = "it",
                originalContent = "Revolutionary new exercise method promises results in half the time.",
                originalLocaleLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                text = "NASA announces plans for the first crewed mission to Mars. Timeline and challenges discussed.",
                localeLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                text = "革新的な教育方法が従来の教室を揺るがす。生徒たちはエンゲージメントとテストスコアの向上を示しています。",
                localeLanguage = "ja",
                originalContent = "Innovative teaching methods shake up traditional classrooms. Students show improved engagement.",
                originalLocaleLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                text = "L'équipe outsider remporte une victoire historique dans le match de championnat.",
                localeLanguage = "fr",
                originalContent = "Underdog team makes historic win in championship game.",
                originalLocaleLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                text = "Une nouvelle installation artistique controversée suscite le débat sur les limites artistiques.",
                localeLanguage = "fr",
                originalContent = "Controversial new art installation sparks debate about artistic boundaries.",
                originalLocaleLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                text = "스타트업이 획기적인 AI 기술을 공개했습니다. 잠재적인 응용 분야는 의료부터 우주 탐사까지 다양합니다.",
                localeLanguage = "ko",
                originalContent = "Startup unveils groundbreaking AI technology with applications from healthcare to space exploration.",
                originalLocaleLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                text = "Sustainable fashion takes center stage at Paris Fashion Week this year.",
                localeLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                text = "Análisis profundo de las próximas elecciones: temas clave y candidatos examinados.",
                localeLanguage = "es",
                originalContent = "In-depth look at the upcoming election: key issues and candidates examined.",
                originalLocaleLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                text = "التكملة المنتظرة بشدة تفوق التوقعات. يشيد النقاد بالسرد المبتكر والمؤثرات البصرية المذهلة.",
                localeLanguage = "ar",
                originalContent = "Highly anticipated sequel surpasses expectations. Critics praise innovative storytelling.",
                originalLocaleLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                text = "研究人员在偏远的热带雨林中发现了新物种。",
                localeLanguage = "zh",
                originalContent = "Researchers identify new species in remote rainforest.",
                originalLocaleLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                text = "Major corporation announces radical shift in business model.",
                localeLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                text = "Ежегодный музыкальный фестиваль побил рекорды посещаемости.",
                localeLanguage = "ru",
                originalContent = "Annual music festival breaks attendance records.",
                originalLocaleLanguage = "en"
            )
        ),
        create(
            text = TranslatableText(
                text = "Staden avslöjar ambitiösa planer för hållbar stadsutveckling.",
                localeLanguage = "sv",
                originalContent = "City unveils ambitious plans for sustainable urban renewal.",
                originalLocaleLanguage = "en"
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
        text: TranslatableText = TranslatableText(text = "", localeLanguage = "en"),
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
        media = media,
        parentId = parentId,
        creationDate = creationDate,
        updateDate = updateDate,
        localeLanguage = localeLanguage,
        status = status,
        author = author,
        repliesFeeds = repliesFeeds,
        replyCount = replyCount,
        reactions = reactions,
        reaction = reaction,
        postParent = post,
    )

}
