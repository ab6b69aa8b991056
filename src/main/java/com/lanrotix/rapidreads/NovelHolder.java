/*
 * Caches the five child views of one novel list row (cover, title, author, genre icon, genre
 * text), so the adapter can fill each row without searching its views again on every bind.
 */
package com.lanrotix.rapidreads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class NovelHolder extends RecyclerView.ViewHolder {
    ImageView imgCover;
    TextView txtBookTitle;
    TextView txtAuthor;
    ImageView imgGenreIcon;
    TextView txtGenre;

    /**
     * Each lookup runs once per holder. A field stays null if the row layout has no view with that
     * ID.
     */
    public NovelHolder(@NonNull View itemView) {
        super(itemView);
        imgCover = itemView.findViewById(R.id.imgCover);
        txtBookTitle = itemView.findViewById(R.id.txtBookTitle);
        txtAuthor = itemView.findViewById(R.id.txtAuthor);
        imgGenreIcon = itemView.findViewById(R.id.imgGenreIcon);
        txtGenre = itemView.findViewById(R.id.txtGenre);
    }
}
