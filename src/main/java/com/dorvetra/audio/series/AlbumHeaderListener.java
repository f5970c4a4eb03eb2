package com.dorvetra.audio.series;

/**
 * The album screen's name for the album header listener (AlbumActionListener).
 */
public interface AlbumHeaderListener extends AlbumActionListener {
}
