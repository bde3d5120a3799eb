/*
 * Declares an empty class with no fields, no methods and no declared superclass.
 */
package com.drarorio.fragments;

public class DraroRioFragment {
	
}
