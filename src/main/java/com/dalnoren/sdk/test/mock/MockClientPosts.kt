/*
 * Supplies fixed ClientPost samples for tests and a list holding them all.
 */
package com.dalnoren.sdk.test.mock

import com.dalnoren.sdk.domain.model.ClientPost

import java.util.UUID

object MockClientPosts {
    
    /**
     * The UUID suffix is drawn once when the object first initialises. The id then stays the same
     * for the rest of the process.
     */
    val default: ClientPost = ClientPost(
        objectId = "client_object_" + UUID.randomUUID().toString(),
        text = "27,5 Hardtail Electric Mountain Bike E-ST 100 - White/Red.",
        catchPhrase = "Share your thoughts on this interesting topic if you'd like, it's cool",
        viewObjectButtonText = "View More"
    )
    
    val productReview: ClientPost = ClientPost(
        objectId = "product_" + UUID.randomUUID().toString(),
        text = "Pilates: what is the reformer and how to get started.",
        catchPhrase = "What do you think about this product?",
        viewObjectButtonText = "See Product"
    )
    
    /**
     * Holds the same instances as the properties above.
     */
    val all: List<ClientPost> = listOf(
        default,
        productReview
    )
}
