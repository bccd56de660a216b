/*
 * Declares an empty class with no fields or methods.
 */
package ru.miritra.app.guestsvk;

public class JSONParser {



}
