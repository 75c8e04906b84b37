// Stand-in for the AWS SDK for Android's com.amazonaws.regions.Region (AAR-only): a region by name.
package com.amazonaws.regions

class Region private constructor(val name: String) {
    companion object {
        fun getRegion(name: String): Region = Region(name)
    }
}
