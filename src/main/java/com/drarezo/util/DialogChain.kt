/*
 * Runs a sequence of dialog steps one at a time in priority order. Steps sit in a priority queue;
 * next() removes the head and calls its process with this chain, and the step calls next() again
 * when it is done to advance. Nothing runs until next() is first called, and on an empty queue
 * next() does nothing.
 */
package com.drarezo.util

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import java.util.PriorityQueue

/**
 * 此工具类仅适用于有返回结果的弹窗链处理，即每个弹窗处理完毕后的回调
 * 一、部分前置动作会返回结果，如网络请求等，即将功能的定义放置于Request#process()中处理
 * 二、支持使用 [add] 方法添加一个 [Request] 实例的优先级，数值越小，优先级越高，优先级相同时按添加顺序处理
 *
 * 结合Lambda语法使用例：
 * ```
 * DialogChain.get(this)
 *             .add(Request{
 *                 //your logic
 *                 it.next()
 *             },1)
 *             .add(Request{
 *                 //your logic
 *                 it.next()
 *             })
 * ```
 */
class DialogChain {
    companion object {
        const val DEFAULT_INITIAL_CAPACITY = 11

        @JvmStatic
        fun get(activity: ComponentActivity): DialogChain {
            return ViewModelProvider(activity)
                .get(DialogChainViewModel::class.java)
                .dialogChain
        }

        @JvmStatic
        fun get(fragment: Fragment): DialogChain {
            return ViewModelProvider(fragment.requireActivity())
                .get(DialogChainViewModel::class.java)
                .dialogChain
        }
    }

    /**
     * Lower priority comes first, and equal priorities fall back to sq. For example, adds with
     * priorities MAX_VALUE, 1, 1 run as the second, the third, then the first.
     */
    private val chain = PriorityQueue(DEFAULT_INITIAL_CAPACITY, Comparator<PriorityWrapper> { o1, o2 ->
        if (o1.priority == o2.priority) {
            return@Comparator o1.sq - o2.sq
        } else {
            return@Comparator o1.priority - o2.priority
        }
    })

    /**
     * Insertion counter, incremented by each add so that equal priorities keep their adding order.
     */
    private var sq = 0

    class PriorityWrapper(
        val request: Request,
        val sq: Int,
        val priority: Int = 0,
    )

    @JvmOverloads
    fun add(dialog: Request, priority: Int = Int.MAX_VALUE): DialogChain {
        chain.add(PriorityWrapper(dialog, sq ++, priority))
        return this
    }

    fun clear() {
        chain.clear()
    }

    fun next() {
        chain.poll()?.request?.process(this)
    }

    fun interface Request {
        fun process(chain: DialogChain)
    }

}
