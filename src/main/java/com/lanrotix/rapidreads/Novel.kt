package com.lanrotix.rapidreads

/**
 * One book (or genre) node of the database. The database fills it by property name through the
 * no-argument constructor; children the node lacks stay null.
 */
class Novel {
    var cover: String? = null
    var bookTitle: String? = null
    var author: String? = null
    var genreIcon: String? = null
    var genre: String? = null
    var releaseYear: String? = null
    var releaseDate: String? = null
    var intro: String? = null
    var description: String? = null
    var buyLink: String? = null
}
