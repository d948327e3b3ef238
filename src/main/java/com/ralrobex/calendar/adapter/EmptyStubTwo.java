package com.ralrobex.calendar.adapter;

/**
 * Declares an empty package-private class with no fields or methods.
 */
class EmptyStubTwo {}
