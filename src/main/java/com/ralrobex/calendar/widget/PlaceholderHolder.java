/*
 * Declares an empty package-private class that has no members.
 */
package com.ralrobex.calendar.widget;

class PlaceholderHolder {
}
