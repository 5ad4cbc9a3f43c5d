/*
 * Maps a file name to an icon by looking up its lower-cased extension in each extension array in
 * turn.
 */
package com.fenvanex.rongxin.util;

import android.content.Context;

import com.fenvanex.rongxin.R;

import java.util.Arrays;
import java.util.Locale;

/** The icon of a file by the kind its extension names (the fileTypesOf* arrays). */
public class FileTypeIconBuilder {
	/**
	 * Parallel to ICONS: the array at index i gives the icon at index i, so both must change
	 * together.
	 */
	private static final int[] TYPES = { R.array.fileTypesOfDoc, R.array.fileTypesOfPPT, R.array.fileTypesOfExcel, R.array.fileTypesOfAPK,
			R.array.fileTypesOfHtml, R.array.fileTypesOfImage, R.array.fileTypesOfVoice, R.array.fileTypesOfVideo, R.array.fileTypesOfZIP,
			R.array.fileTypesOfPDF, R.array.fileTypesOfText };
	private static final int[] ICONS = { R.drawable.big_ico_doc, R.drawable.big_ico_ppt, R.drawable.big_ico_xls, R.drawable.big_ico_apk,
			R.drawable.big_ico_html, R.drawable.big_ico_image, R.drawable.big_ico_mp3, R.drawable.big_ico_mp4, R.drawable.big_ico_zip,
			R.drawable.big_ico_pdf, R.drawable.big_ico_txt };

	private final Context context;

	private FileTypeIconBuilder(Context context) {
		this.context = context;
	}

	public static FileTypeIconBuilder create(Context context) {
		return new FileTypeIconBuilder(context);
	}

	public int getFileIcon(String name, boolean isDirectory) {
		if (isDirectory) {
			return R.drawable.file_icon_folder;
		}
		// Takes the text after the last dot, lower-cased; a name without a dot is used whole, so
		// "Report.PDF" gives "pdf" and "README" gives "readme".
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		// The first array holding the extension wins; anything unmatched gets the generic icon.
		for (int i = 0; i < TYPES.length; i++) {
			if (Arrays.asList(context.getResources().getStringArray(TYPES[i])).contains(extension)) {
				return ICONS[i];
			}
		}
		return R.drawable.big_ico_normal;
	}
}
