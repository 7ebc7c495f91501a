package app.pair

/**
 * A tuple of 2 integers
 */
class IntPair(val first: Int, val second: Int)
