/*
 * Declares an empty class with no members or behaviour.
 */
package com.welrevo.utils;

public class DownloadImageManager 
{
}
