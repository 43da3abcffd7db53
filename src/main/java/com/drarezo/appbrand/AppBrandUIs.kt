package com.drarezo.appbrand

/** The five task slots of mini programs (own task each; AppBrandFloatWindow picks one by id). */
class AppBrandUI1 : AppBrandUI()

class AppBrandUI2 : AppBrandUI()

class AppBrandUI3 : AppBrandUI()

class AppBrandUI4 : AppBrandUI()

class AppBrandUI5 : AppBrandUI()
