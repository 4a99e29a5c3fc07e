/*
 * Empty class with no constructor arguments, fields or methods.
 */
package com.belnenix.autocleaner.Module

class EmptyHolder
