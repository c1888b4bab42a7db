package cn.pelneria.shinering

import cn.xsdl.hahaha.TypeToken

class ColorListTypeToken internal constructor() : TypeToken<List<Int>>()
