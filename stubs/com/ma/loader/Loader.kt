// Stand-in for the outside loader library's Loader, which no registry serves: the indeterminate
// progress view shown while a page loads.
package com.ma.loader

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class Loader(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs)
