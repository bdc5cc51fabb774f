/*
 * Names the preferences file where MainAdvActivity keeps its saved URL and consent flag.
 */
package com.pelnemex.dating.srma

val SP_NAME = "local_update"
