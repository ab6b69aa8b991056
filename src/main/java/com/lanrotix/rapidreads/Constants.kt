/*
 * Holds mutable app-wide location and network values that any code can read or overwrite.
 */
package com.lanrotix.rapidreads

object Constants {

    var LATITUDE = 0.0
    var LONGITUDE = 0.0
    var CITY = ""
    var CONTINENT = ""
    var COUNTRY = ""
    var CURRENCY = ""
    var IP = ""
    var ISP = ""
    var REGION = ""
    var TIMEZONE = ""
    var ZIP = ""

}
