/*
 * Holds one JSON text with a single "init" entry of type "manufacturer". Its deviceBatteryMap keys
 * model names to lists of objects, each with a numeric "cap" and a string "bm". Its supportedApis
 * keys the same model names to lists of API levels.
 */
package net.quaritor.smartbattery.panasonic.utils

/**
 * For FZ-N1, FZ-T1, FZ-L1, FZ-A3 and FZ-S1, the supportedApis lists hold the same numbers that the
 * DeviceModelCheck pairs in SmartBatteryUtil span; for example, FZ-N1 has 21 to 23 and 26 to 28.
 * "FZ-N1 Tactical" has no entry there.
 */
object Temp {
    /**
     * trimIndent removes the common leading indentation and the first and last blank lines, so the
     * text starts at the opening brace.
     */
    val initJSON = """
        {
           "init":[
              {
                 "type":"manufacturer",
                 "initString":{
                    "deviceBatteryMap":{
                       "FZ-N1":[
                          {
                             "cap":3200,
                             "bm":"FZ-VZSUN110U"
                          },
                          {
                             "cap":6400,
                             "bm":"FZ-VZSUN120U"
                          }
                       ],
                       "FZ-N1 Tactical":[
                          {
                             "cap":3200,
                             "bm":"FZ-VZSUN110U"
                          },
                          {
                             "cap":6400,
                             "bm":"FZ-VZSUN120U"
                          }
                       ],
                       "FZ-S1":[
                          {
                             "cap":3200,
                             "bm":"FZ-VZSUT10U"
                          },
                          {
                             "cap":5580,
                             "bm":"FZ-VSUT11U"
                          }
                       ],
                       "FZ-A3":[
                          {
                             "cap":3200,
                             "bm":"FZ-VZSUT10U"
                          },
                          {
                             "cap":5580,
                             "bm":"FZ-VSUT11U"
                          }
                       ],
                       "FZ-L1":[
                          {
                             "cap":3200,
                             "bm":"FZ-VZSUT10U"
                          }
                       ],
                       "FZ-T1":[
                          {
                             "cap":3200,
                             "bm":"FZ-VZSUT10U"
                          }
                       ]
                    },
                    "supportedApis":{
                       "FZ-N1":[21,22,23,26,27,28],
                       "FZ-N1 Tactical":[21,22,23,26,27,28],
                       "FZ-S1":[29],
                       "FZ-A3":[28],
                       "FZ-L1":[26,27],
                       "FZ-T1":[26,27,28]
                    }
                 }
              }
           ]
        }
    """.trimIndent()
}
