/*
 * Three levels ordered by declaration; getHigherPriority compares ordinals, so (HIGH, LOW) gives
 * HIGH and a tie returns priority2.
 */
package app.priority

enum class Priority {
    LOW,
    MEDIUM,
    HIGH;

    companion object {
        @JvmStatic
        fun getHigherPriority(priority1: Priority, priority2: Priority): Priority {
            return if (priority1.ordinal > priority2.ordinal) priority1 else priority2
        }
    }
}
