package co.belvirex.app.utils.extensions

import android.graphics.Point

/**
 * Index of the point of [points] nearest to [point]; -1 for no points.
 */
fun findClosestPointIndex(point: Point, points: List<Point>): Int =
    points.indices.minByOrNull { index ->
        val dx = (points[index].x - point.x).toLong()
        val dy = (points[index].y - point.y).toLong()
        dx * dx + dy * dy
    } ?: -1
