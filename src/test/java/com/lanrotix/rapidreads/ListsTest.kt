/*
 * Checks the list screens against the seeded catalog. All books shows a two-column grid whose
 * adapter holds 4 books, of which the first 2 are laid out. Tapping a card opens the intro for
 * that book, and after the extra book of tapAfterABookIsAdded the tap still finds the right card.
 * A collection and a genre each show only their own books, under their own title.
 */
package com.lanrotix.rapidreads

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** All books, a collection and a genre. */
@RunWith(RobolectricTestRunner::class)
class ListsTest : AppTest() {

    @Test
    fun allBooksShowsEveryBookInTwoColumnsAndOpensOne() {
        user("Ann Lee", "no")
        val all = launch<AllNovelsActivity>()
        val grid = all.findViewById<RecyclerView>(R.id.recyclerViewAll)!!
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        // The adapter has all 4 books, but texts reads only the 2 cards laid out in the test
        // window.
        assertEquals(4, grid.adapter!!.itemCount)
        assertEquals(listOf("The Quiet Hours", "Deep Currents"), texts(all, R.id.recyclerViewAll))
        // The second laid-out card is the second title, so the intro receives its bookTitle.
        grid.getChildAt(1).performClick()
        val intro = nextStarted()!!
        assertEquals(NovelIntroActivity::class.java.name, intro.component!!.className)
        assertEquals("Deep Currents", intro.getStringExtra("bookTitle"))
        assertEquals("Deep Currents", tapAfterABookIsAdded(all, R.id.recyclerViewAll, "Deep Currents").getStringExtra("bookTitle"))
        click(all, R.id.btnBack)
        assertTrue(all.isFinishing)
    }

    @Test
    fun collectionAndGenreShowOnlyTheirBooks() {
        user("Ann Lee", "no")
        val collection = launch<CollectionActivity>(Intent().putExtra("collection", "Winter Shelf"))
        assertEquals("Winter Shelf", collection.findViewById<TextView>(R.id.txtCollection)!!.text.toString())
        assertEquals(listOf("The Long Game", "Small Steps"), texts(collection, R.id.recyclerViewCollection))
        val genre = launch<GenreActivity>(Intent().putExtra("genre", "Business"))
        assertEquals("Business", genre.findViewById<TextView>(R.id.txtGenreTitle)!!.text.toString())
        assertEquals(listOf("Deep Currents", "The Long Game"), texts(genre, R.id.recyclerViewGenre))
        // The collection screen reacts to the new book while it is open, and the card is still
        // found by title.
        assertEquals("Small Steps", tapAfterABookIsAdded(collection, R.id.recyclerViewCollection, "Small Steps")
            .getStringExtra("bookTitle"))
    }
}
