/*
 * Supplies sample Post objects for tests and previews through one factory, create, whose default
 * arguments randomize every field a caller leaves out. The named samples and the all list are
 * properties of a singleton, so they are built once, in declaration order, when MockPosts is first
 * used, and keep those random values for the rest of the process, while each new call to create
 * draws fresh ones. The random parts are drawn from MockTopics, MockMinimalProfiles, MockFeeds,
 * MockReactions, MockStrictMedias and MockComments. Any list read with random() must be non-empty
 * whenever the default that reads it is used, since random() on an empty collection throws.
 */
package com.dalnoren.sdk.test.mock

import android.util.Size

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
 * Property order matters here. withComment reads default.text and all reads every named sample,
 * and a val read before its own initializer has run is still null. If one were moved below a
 * property that uses it, withComment would throw and all would silently hold null.
 */
object MockPosts {
    /**
     * Only status, author, text and media are fixed here. Id, topic, dates, counts, reactions,
     * comments feed and featured comment still come from create's random defaults, so they differ
     * from run to run. The TranslatableText arguments alternate text and language code, French
     * first and then English. The single image points at a remote PNG with a 1920 by 1080 size.
     */
    val default = create(
        status = Status.Published,
        author = MockMinimalProfiles.default,
        text = TranslatableText(
            "Ceci est le contenu de l'article exemple par défaut. " +
                "Il peut être assez long et contenir plusieurs phrases.",
            "fr",
            "This is the content of the default sample post. " +
                "It can be quite long and contain multiple sentences.",
            "en",
        ),
        media =
            Medias(
                images =
                    listOf(
                        Media.Image(
                            Resource.Remote(
                                url = "https://cdn.example/images/sample_logo.png",
                            ),
                            Size(1920, 1080),
                            null,
                            "Image",
                            "image/png",
                        ),
                    ),
            ),
    )

    /**
     * Passing an empty reactions list also forces the reaction default to null, because with no
     * counts its choice list becomes [null, null]. pollVoteId is derived from
     * MockPostPolls.default. It is null when that poll's results are null, and otherwise it is the
     * answerId of one of its results.
     */
    val withPoll =
        create(
            status = Status.Published,
            author = MockMinimalProfiles.default,
            text =
                TranslatableText(
                    "Quel film avez-vous préféré?",
                    "fr",
                    "What movie did you prefer?",
                    "en",
                ),
            poll = MockPostPolls.default,
            reactions = listOf(),
        )

    /**
     * Copies MockClientPosts.default into a Post.ClientObject, wrapping each plain string as
     * one-language English TranslatableText. Passing poll = null only restates create's default.
     */
    val withClientObject =
        create(
            status = Status.Published,
            author = MockMinimalProfiles.default,
            text =
                TranslatableText(
                    MockClientPosts.default.text,
                    "en",
                ),
            poll = null,
            clientObject =
                Post.ClientObject(
                    id = MockClientPosts.default.objectId,
                    catchPhrase =
                        MockClientPosts.default.catchPhrase?.let {
                            // Runs only when catchPhrase is non-null. A missing catch phrase
                            // therefore stays null in the ClientObject instead of becoming empty
                            // text.
                            TranslatableText(
                                it,
                                "en",
                            )
                        },
                    ctaText =
                        MockClientPosts.default.viewObjectButtonText?.let {
                            // Follows the same rule as catchPhrase: a null button text passes
                            // through as null.
                            TranslatableText(
                                it,
                                "en",
                            )
                        },
                ),
        )

    /**
     * Depends on default already being initialized, because it reuses default's text. Pinning
     * featuredComment to MockComments.default replaces create's even chance of having no featured
     * comment.
     */
    val withComment =
        create(
            status = Status.Published,
            author = MockMinimalProfiles.default,
            text = default.text,
            poll = null,
            featuredComment = MockComments.default,
        )

    /**
     * Sets only status, author and the text shared with default. Media, like every other field,
     * comes from create's default, so it is a MockStrictMedias value or null with equal odds.
     */
    val withVideo =
        create(
            status = Status.Published,
            author = MockMinimalProfiles.default,
            text = default.text,
        )

    /**
     * Kotlin evaluates these defaults left to right, so later ones can read earlier parameters:
     * updateDate copies creationDate, reaction depends on reactions and pollVoteId on poll.
     * creationDate subtracts a random 0 to 172,800,000 ms (48 hours) from now, so a post is at
     * most two days old. Media, commentCount and featuredComment each choose between two values
     * with even odds, for example 0 comments or 1..100. Reaction is always null when reactions is
     * empty. group is looked up from parentId, so an id outside MockTopics.all gives a null
     * group.
     */
    fun create(
        id: String = "post_${UUID.randomUUID()}",
        parentId: String = MockTopics.all.random().id,
        creationDate: Date =
            Date(
                System.currentTimeMillis() -
                    (0..48.toDuration(DurationUnit.HOURS).toLong(DurationUnit.MILLISECONDS)).random(),
            ),
        updateDate: Date = creationDate,
        localeLanguage: String = "en",
        status: Status = Status.Published,
        author: Author = MockMinimalProfiles.all.random(),
        text: TranslatableText = TranslatableText("", "en"),
        media: Medias? = listOf(MockStrictMedias.create(), null).random(),
        poll: Post.Poll? = null,
        commentsFeeds: OctopusItem.Feeds = MockFeeds.Comment.all.random(),
        viewCount: Int = (0..1000).random(),
        commentCount: Int = listOf(0, (1..100).random()).random(),
        reactions: List<OctopusItem.ReactionCount> = MockReactions.all.shuffled().take((0..4).random()),
        // Either no reaction or the kind of one of the given reactions
        reaction: OctopusItem.Reaction? =
            (listOf(null) + reactions.takeIf { it.isNotEmpty() }?.random())
                .random()
                ?.let { OctopusItem.Reaction(it.reactionKind) },
        pollVoteId: String? = poll?.results?.map { it.answerId }?.random(),
        clientObject: Post.ClientObject? = null,
        customAction: Post.CustomAction? = null,
        featuredComment: Comment? = listOf(null, MockComments.all.random()).random(),
    ) = Post(
        id = id,
        parentId = parentId,
        creationDate = creationDate,
        updateDate = updateDate,
        localeLanguage = localeLanguage,
        status = status,
        author = author,
        text = text,
        medias = media,
        poll = poll,
        commentsFeeds = commentsFeeds,
        viewCount = viewCount,
        commentCount = commentCount,
        reactions = reactions,
        userReaction = reaction,
        pollVoteId = pollVoteId,
        group = MockTopics.all.find { it.id == parentId },
        clientObject = clientObject,
        customAction = customAction,
        featuredComment = featuredComment,
    )

    /**
     * Begins with the four named samples and then builds more through create. These entries
     * usually set only the text and sometimes a poll, so author, topic, date, counts, media,
     * reactions and featured comment are random for each entry. Multilingual entries give the
     * original-language text first and an English one second. Because the list is filled when the
     * object initializes, it must stay declared after the named samples it contains.
     */
    val all =
        listOf(
            default,
            withPoll,
            withClientObject,
            withComment,
            create(
                text =
                    TranslatableText(
                        "Major scientific breakthrough announced today. " +
                            "Researchers have successfully demonstrated quantum teleportation over 100 kilometers.",
                        "en",
                    ),
            ),
            create(
                text =
                    TranslatableText(
                        "Tech Review: The latest gadgets compared",
                        "en",
                    ),
                poll = MockPostPolls.yesNoPoll,
            ),
            create(
                text =
                    TranslatableText(
                        "Explorando joyas ocultas en el sudeste asiático." +
                            " Desde las playas vírgenes de Myanmar" +
                            " hasta los templos antiguos de Laos.",
                        "es",
                        "Exploring hidden gems in " +
                            "Southeast Asia. From the " +
                            "untouched beaches of Myanmar" +
                            " to the ancient temples of" +
                            " Laos.",
                        "en",
                    ),
            ),
            create(
                text =
                    TranslatableText(
                        "Cinq façons simples d'améliorer vos compétences culinaires." +
                            " Les chefs partagent leurs secrets.",
                        "fr",
                        "Five easy ways to improve your" +
                            " culinary skills. Master chefs " +
                            "share their secrets.",
                        "en",
                    ),
            ),
            create(
                text =
                    TranslatableText(
                        "Umweltalarm: Neue Studien zeigen besorgniserregende Klimatrends",
                        "de",
                        "Environmental Alert: New studies show concerning climate trends",
                        "en",
                    ),
            ),
            create(
                text =
                    TranslatableText(
                        "Experts predict global economic growth to " +
                            "slow in the coming year. Key factors " +
                            "include trade tensions and geopolitical uncertainties.",
                        "en",
                    ),
            ),
            create(
                text =
                    TranslatableText(
                        "Nuovo metodo di esercizio rivoluzionario " +
                            "promette risultati in metà tempo. " +
                            "Gli appassionati di fitness valutano la sua efficacia.",
                        "it",
                        "Revolutionary new exercise method promises " +
                            "results in half the time. Fitness enthusiasts " +
                            "evaluate its effectiveness.",
                        "en",
                    ),
            ),
            create(
                text =
                    TranslatableText(
                        "NASA announces plans for the first crewed " +
                            "mission to Mars. Timeline and challenges " +
                            "discussed in detail.",
                        "en",
                    ),
            ),
            create(
                text =
                    TranslatableText(
                        "革新的な教育方法が従来の教室を変革しています。" +
                            "生徒たちのエンゲージメントが向上しています。",
                        "ja",
                        "Innovative teaching methods are transforming traditional" +
                            " classrooms. Student engagement is improving.",
                        "en",
                    ),
                poll = MockPostPolls.all.random(),
            ),
            create(
                text =
                    TranslatableText(
                        "L'équipe outsider remporte une " +
                            "victoire historique. L'entraîneur " +
                            "attribue le succès à la persévérance.",
                        "fr",
                        "Underdog team makes historic win. " +
                            "Coach credits success to perseverance.",
                        "en",
                    ),
            ),
            create(
                text =
                    TranslatableText(
                        "Controversial new art installation sparks debate. " +
                            "Critics discuss the boundaries of artistic expression.",
                        "en",
                    ),
            ),
            create(
                text =
                    TranslatableText(
                        "스타트업이 획기적인 AI 기술을 공개했습니다." +
                            " 의료부터 우주 탐사까지 응용 가능합니다.",
                        "ko",
                        "Startup unveils groundbreaking AI technology." +
                            " Applications range from healthcare to space exploration.",
                        "en",
                    ),
            ),
            create(
                text =
                    TranslatableText(
                        "Sustainable fashion takes center stage at Paris " +
                            "Fashion Week. Designers showcase eco-friendly materials.",
                        "en",
                    ),
            ),
            create(
                text =
                    TranslatableText(
                        "Análise profunda das próximas eleições:" +
                            " temas principais e candidatos examinados.",
                        "pt",
                        "In-depth look at the upcoming " +
                            "election: key issues and candidates examined.",
                        "en",
                    ),
            ),
            create(
                text =
                    TranslatableText(
                        "التكملة المنتظرة تفوق التوقعات. " +
                            "النقاد يشيدون بالسرد المبتكر.",
                        "ar",
                        "Highly anticipated sequel surpasses " +
                            "expectations. Critics praise innovative storytelling.",
                        "en",
                    ),
            ),
            create(
                text =
                    TranslatableText(
                        "研究人员在热带雨林中发现新物种。",
                        "zh",
                        "Researchers identify new species in rainforest.",
                        "en",
                    ),
            ),
            create(
                text =
                    TranslatableText(
                        "Major corporation announces radical shift in " +
                            "business model. Industry experts analyze market impacts.",
                        "en",
                    ),
            ),
            create(
                text =
                    TranslatableText(
                        "Музыкальный фестиваль побил рекорды посещаемости.",
                        "ru",
                        "Music festival breaks attendance records.",
                        "en",
                    ),
            ),
            create(
                text =
                    TranslatableText(
                        "Stad onthult ambitieuze plannen voor duurzame stedelijke vernieuwing.",
                        "nl",
                        "City unveils ambitious plans for sustainable urban renewal.",
                        "en",
                    ),
            ),
        )
}
