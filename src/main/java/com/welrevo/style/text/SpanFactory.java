package com.welrevo.style.text;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;

import java.util.ArrayList;

/**
 * Classe per il posizionamento degli span: ClickableSpan, ForegoundColorSpan
 * 
 */
public class SpanFactory
{
	private SpanFactory()
	{

	}

	/**
	 * Aggiunge un ClickableSpan ad una stringa
	 * 
	 * @param clickableSpan
	 *            ClickebleSpan da applicare
	 * @param text
	 *            stringa da applicare lo span
	 * @return Classe SpannableStringBuilder modificata
	 */
	public static SpannableStringBuilder addClickableParts(final ClickableSpan clickableSpan, final String text)
	{
		// Defaults to "[" and "]" as delimiters; e.g. "See [terms]" gives "See terms" with the
		// span on "terms".
		return addClickableParts(clickableSpan, text, "[", "]");
	}

	/**
	 * Aggiunge un ClickableSpan ad una stringa con i delimitatori scelti
	 * 
	 * @param clickableSpan
	 *            ClickebleSpan da applicare
	 * @param text
	 *            stringa da applicare lo span
	 * @param startDelimiter
	 *            carattere di inizio della parte a cui applicare lo ClickebleSpan
	 * @param endDelimiter
	 *            carattere di termine della parte a cui applicare lo ClickebleSpan
	 * @return Classe SpannableStringBuilder modificata
	 */
	public static SpannableStringBuilder addClickableParts(final ClickableSpan clickableSpan,
			final String text,
			String startDelimiter,
			String endDelimiter)
	{
		ArrayList<ClickableSpan> clickableSpans = new ArrayList<ClickableSpan>();
		clickableSpans.add(clickableSpan);

		return addClickableParts(clickableSpans, text, startDelimiter, endDelimiter);
	}

	/**
	 * Aggiunge il ClickableSpan per ogni parte delimitata dai delimitatori di default (starDelimiter: "[", endDelimiter: "]") <br/>
	 * <br/>
	 * L'operazione cerca tutte le parti comprese in "[" e "]" e applica i clickable span.
	 * 
	 * @param clickableSpans
	 * @param text
	 * @return
	 */
	public static SpannableStringBuilder addClickableParts(final ArrayList<ClickableSpan> clickableSpans,
			final String text)
	{
		return addClickableParts(clickableSpans, text, "[", "]");
	}

	/**
	 * Aggiunge il ClickableSpan per ogni parte delimitata dai delimitatori scelti
	 * 
	 * @param clickableSpans
	 * @param text
	 * @return
	 */
	public static SpannableStringBuilder addClickableParts(final ArrayList<ClickableSpan> clickableSpans,
			final String text,
			String startDelimiter,
			String endDelimiter)
	{

		// Spans are placed using indices into the original text, before any delimiter is removed.
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		int idxStart = text.indexOf(startDelimiter);
		int idxEnd = 0;

		int currentPosition = 0;

		while (idxStart != -1)
		{
			idxEnd = text.indexOf(endDelimiter, idxStart);
			// A start delimiter with no end after it opens no part.
			if (idxEnd == -1)
				break;

			// Delimited parts beyond the number of spans get no span but still lose their
			// delimiters; extra spans are ignored.
			if (currentPosition < clickableSpans.size())
			{
				ClickableSpan clickableSpan = clickableSpans.get(currentPosition);
				ssb.setSpan(clickableSpan, idxStart + 1, idxEnd, 0);
				currentPosition++;
			}

			// Each search resumes from the end delimiter, so parts are paired in order of
			// appearance.
			idxStart = text.indexOf(startDelimiter, idxEnd);
		}

		// Elimino i delimitatori
		idxStart = text.indexOf(startDelimiter);
		while (idxStart != -1)
		{
			// SpannableStringBuilder shifts existing spans as characters are deleted, keeping them
			// on the same words.
			ssb = ssb.replace(idxStart, idxStart + 1, "");
			// Later positions are searched in the shrinking builder, since each removal moves the
			// following text left by one.
			idxStart = ssb.toString().indexOf(startDelimiter);
		}

		// Searched in the builder too: the start delimiters are gone, so the original positions no
		// longer match.
		idxEnd = ssb.toString().indexOf(endDelimiter);
		while (idxEnd != -1)
		{
			ssb = ssb.replace(idxEnd, idxEnd + 1, "");
			idxEnd = ssb.toString().indexOf(endDelimiter);
		}

		return ssb;
	}
}
