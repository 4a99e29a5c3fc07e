/*
 * Field-less event; the listener service refreshes its count notification on each one.
 */
package com.belnenix.autocleaner.Module

class NotificationRemoveEvent constructor()
