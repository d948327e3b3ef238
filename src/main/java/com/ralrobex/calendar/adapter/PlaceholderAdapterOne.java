/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.ralrobex.calendar.adapter;

class PlaceholderAdapterOne {

}
