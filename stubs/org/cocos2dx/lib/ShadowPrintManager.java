/*
 * Stand-in for Android's print service, which Robolectric lacks: a Robolectric shadow of PrintManager,
 * named in robolectric.properties, that keeps each print job it is given.
 */
package org.cocos2dx.lib;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PrintManager.class)
public class ShadowPrintManager {
	public static final List<String> jobNames = new ArrayList<String>();
	public static final List<PrintDocumentAdapter> documents = new ArrayList<PrintDocumentAdapter>();

	@Implementation
	protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
		jobNames.add(printJobName);
		documents.add(documentAdapter);
		return null;
	}
}
