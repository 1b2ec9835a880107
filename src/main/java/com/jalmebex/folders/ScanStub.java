/*
 * Declares an empty class with no fields or methods.
 */
package com.jalmebex.folders;

class ScanStub {
};
