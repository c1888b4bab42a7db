/*
 * Captures List<Int> for Gson so ring color JSON can be read back.
 */
package cn.pelneria.shinering

import com.google.gson.reflect.TypeToken

class ColorListTypeToken internal constructor() : TypeToken<List<Int>>()
