/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ralrobex.calendar.adapter2;

class UnusedHolder {
}
