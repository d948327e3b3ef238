/*
 * Declares an empty package-private class; it has no members whatsoever.
 */
package com.ralrobex.calendar.adapter;

class PlaceholderTwo {}
