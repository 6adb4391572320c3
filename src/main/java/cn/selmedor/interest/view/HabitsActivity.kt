/*
 * Shows the user's habits, stored per phone number as one preference string joined by "%111%". It
 * lets the user check in each habit once a day, add habits through a dialog, and delete ticked
 * habits in edit mode. initData builds the adapter, whose row binder reads tick state from
 * selectedHabits and daily counts through setItemData. Every change writes the preferences and
 * then calls reloadHabits, which re-reads the string and refreshes the adapter. The bottom button
 * runs commitHabitEdits, which opens the add dialog outside edit mode or deletes ticked habits
 * inside it. Ad views are set up only while the "csj_switch" preference equals 1.
 */
package cn.selmedor.interest.view

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.selmedor.interest.R
import cn.selmedor.interest.base.BaseActivity
import cn.selmedor.interest.self_view.FFL123
import cn.selmedor.interest.tool.ProductUtils
import cn.selmedor.interest.tool.RecyclerViewTool
import cn.selmedor.interest.tool.SpUtils
import cn.selmedor.interest.tool.TimeFormatTool
import cn.selmedor.interest.tool.clickWithTrigger
import cn.selmedor.interest.tool.ad.AdFullScreenTool
import cn.selmedor.interest.tool.ad.AdHalfScreenLogTool
import cn.selmedor.interest.tool.ad.BannerAdTool
import cn.selmedor.interest.tool.ad.FeedAdTool

import lib.ui.base.adapter.RecyclerAdapter
import framework.base.ui.dialog.BaseDialog

class HabitsActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_habits
    }

    private lateinit var adapter : RecyclerAdapter<String>
    /**
     * Replaced on each reload with the split pieces of the stored string, then handed to the
     * adapter.
     */
    private var habits : MutableList<String> = mutableListOf()
    /**
     * When true, rows show a select icon and the bottom button deletes instead of adding.
     */
    private var editMode = false
    /**
     * Holds habit names, not positions, so ticks survive a rebind, but reloadHabits clears them.
     */
    private var selectedHabits : MutableList<String> = mutableListOf()

    /**
     * Prefix for every habit key, so each phone number keeps its own list and counts; stays ""
     * when none is stored.
     */
    private var phone : String = ""

    override fun initData() {
        super.initData()
        phone = SpUtils.getData("phone", "") as String
        if ((SpUtils.getData("csj_switch", 1, "key") as Int) == 1){
            FeedAdTool.setFeedRecycler(findViewById(R.id.ffl_habits_ad1), this)
            BannerAdTool.setBanner(findViewById(R.id.fl_habits_1), this, 0, 0)
            AdHalfScreenLogTool.startHalfScreen(this)
            AdHalfScreenLogTool.setOnListener(ClickStatusListener)
        }

        // The binder runs for each visible row; it reads editMode and selectedHabits at bind time,
        // so a mode change needs reloadHabits to redraw the rows.
        adapter = RecyclerAdapter(this, R.layout.item_count_item, habits) { view, _, item ->
            var ivSelect = view.findViewById<ImageView>(R.id.iv_habit_select)
            var tvName = view.findViewById<TextView>(R.id.tv_habit_name)
            var tvCount = view.findViewById<TextView>(R.id.tv_count_numb)
            var tvStatus = view.findViewById<TextView>(R.id.tv_count_status)

            if (editMode){
                ivSelect.visibility = View.VISIBLE
            }else{
                ivSelect.visibility = View.GONE
            }
            ivSelect.isSelected = selectedHabits.contains(item)
            ivSelect.clickWithTrigger {
                ivSelect.isSelected = !ivSelect.isSelected
                // The membership checks keep selectedHabits free of duplicates when the icon is
                // toggled repeatedly.
                if (ivSelect.isSelected && !selectedHabits.contains(item)){
                    //选中
                    selectedHabits.add(item)
                }else if (!ivSelect.isSelected && selectedHabits.contains(item)){
                    //去除选中
                    selectedHabits.remove(item)
                }
            }

            tvName.text = item

            setItemData(item, tvCount, tvStatus)

        }


        RecyclerViewTool.setVerticalRecyclerView(adapter,currentActivity, findViewById(R.id.rv_habits))

        reloadHabits()

        findViewById<TextView>(R.id.tv_add_habits).clickWithTrigger {
            // With ads on in edit mode, the delete waits for the full-screen ad listener's
            // onClick, and the return stops it running twice; in every other case it runs at once.
            if (editMode){
                if ((SpUtils.getData("csj_switch", 1, "key") as Int) == 1){
                    AdFullScreenTool.startFullScreen(this)
                    AdFullScreenTool.setOnListener(object : AdFullScreenTool.OnListener {
                        override fun onClick(status: Int) {
                            SpUtils.putData("callback_status", 0)
                            commitHabitEdits()
                        }
                    })
                    return@clickWithTrigger
                }
            }
            commitHabitEdits()
        }

        findViewById<TextView>(R.id.tv_set).clickWithTrigger {
            editMode = true
            // Relabels the bottom button "删除习惯" (delete habits) while in edit mode.
            findViewById<TextView>(R.id.tv_add_habits).text =
                "删除习惯"
            findViewById<TextView>(R.id.tv_add_habits).isSelected = true
            reloadHabits()
        }
    }

    /**
     * Shared by every half-screen ad start in this screen; it only resets "callback_status" to 0.
     */
    private object ClickStatusListener : AdHalfScreenLogTool.OnListener {
        override fun onClick(status: Int) {
            SpUtils.putData("callback_status", 0)
        }
    }

    // habits are stored as one string joined by "%111%"
    fun reloadHabits(){
        val data = SpUtils.getData(phone + "habits", "") as String
        // A stored string that is empty or only the separator counts as no habits.
        if (data.isNullOrEmpty() || data == "%111%"){
            this.habits.clear()
        }else{
            habits = data.split("%111%") as MutableList<String>
        }
        selectedHabits.clear()
        adapter.setData(habits)
    }

    fun commitHabitEdits(){
        val tv = findViewById<TextView>(R.id.tv_add_habits)
        tv.isSelected = editMode
        // Outside edit mode the button adds; inside it, the ticked habits are deleted.
        if (!editMode){
            showHabitsDialog()
        }else{
            //删除习惯
            if (selectedHabits.size > 0){
                for (item in selectedHabits){
                    if (habits.contains(item)){
                        // A last remaining habit is dropped by swapping in a new empty list
                        // instead of removing it.
                        if (habits.size == 1){
                            habits = mutableListOf()
                        }else{
                            habits.remove(item)
                        }
                    }
                    // Yesterday is now minus 86,400,000 ms, formatted as yyyyMMdd to match the
                    // keys setItemData reads.
                    val yestodayTime = TimeFormatTool().timestampToTime((System.currentTimeMillis() - 24 * 60 * 60 * 1000).toString(), "yyyyMMdd")
                    val todayTime = TimeFormatTool().timestampToTime(System.currentTimeMillis().toString(), "yyyyMMdd")
                    // Zeroes the deleted habit's two count keys, so a habit re-added under the
                    // same name starts from 0.
                    SpUtils.putData(phone + item + yestodayTime, 0)
                    SpUtils.putData(phone + item + todayTime, 0)
                    //打卡记录
                }
                // Rebuilds the stored string: ["read","run"] becomes "read%111%run"; an empty list
                // stores "".
                var data = ""
                for (item in habits){
                    if (data.isEmpty() || data == "%111%"){
                        data = item
                    }else{
                        data = "$data%111%$item"
                    }
                }
                SpUtils.putData(phone + "habits", data)
            }
            // Leaves edit mode and restores the "添加习惯" (add habits) label before reloading.
            editMode = false
            tv.text = "添加习惯"
            tv.isSelected = false
            reloadHabits()
        }
    }

    /**
     * Today's count is yesterday's count plus one, set when the user checks in. Yesterday 3 and
     * today unset (0): 3 >= 0 shows "打卡" (check in); a tap stores 4, and then 3 < 4 shows "已完成"
     * (done) with a total of 4 days. A missed day leaves yesterday at 0, so the next check-in
     * stores 1.
     */
    fun setItemData(key :String,tvCount: TextView, tvStatus: TextView){
        val yestodayTime = TimeFormatTool().timestampToTime((System.currentTimeMillis() - 24 * 60 * 60 * 1000).toString(), "yyyyMMdd")
        val todayTime = TimeFormatTool().timestampToTime(System.currentTimeMillis().toString(), "yyyyMMdd")

        val count = SpUtils.getData(phone + key + yestodayTime, 0) as Int
        val count1 = SpUtils.getData(phone + key + todayTime, 0) as Int
        tvCount.text = "累计打卡" + count1 + "天"
        if (count >= count1){
            tvStatus.isSelected = true
            tvStatus.text = "打卡"
            tvStatus.clickWithTrigger {
                SpUtils.putData(phone + key + todayTime, count + 1)
                reloadHabits()
            }
        }else{
            tvStatus.isSelected = false
            tvStatus.text = "已完成"
        }
    }

    fun showHabitsDialog(){
        BaseDialog(this, R.layout.custom_add_habits_dialog) { dialog ->
            var ivClose = dialog.findViewById<ImageView>(R.id.iv_add_close)
            var tvAdd = dialog.findViewById<TextView>(R.id.tv_add)
            var etText = dialog.findViewById<EditText>(R.id.et_habits_name)
            var fcl = dialog.findViewById<FFL123>(R.id.ffl_dialog_ad)
            var fl = dialog.findViewById<FrameLayout>(R.id.fl_dialog_ad)

            if ((SpUtils.getData("csj_switch", 1, "key") as Int) == 1){
                FeedAdTool.setFeedRecycler(fcl, this)
                BannerAdTool.setBanner(fl, this, 0, 0)
            }

            ivClose.setOnClickListener {
                dialog.dismiss()
                ProductUtils.setViews(this)
            }

            tvAdd.clickWithTrigger {
                var text = etText.text.trim().toString()
                // Builds on the stored string, not on the habits list; the duplicate check below
                // is made against the in-memory list.
                var data = (SpUtils.getData(phone + "habits", "") as String)
                if (text.isEmpty()){
                    SpUtils.toastLong("请输入内容")
                }else{
                    // The first habit replaces an empty or separator-only string, so it gets no
                    // duplicate check.
                    if (data.isNullOrEmpty() || data == "%111%"){
                        data = text
                    }else{
                        if (habits.contains(text)){
                            // On a duplicate the unchanged string is still saved and the dialog
                            // still closes.
                            SpUtils.toastLong("请勿重复添加")
                        }else{
                            data = "$data%111%$text"
                        }
                    }
                    SpUtils.putData(phone + "habits", data)
                    reloadHabits()
                    dialog.dismiss()
                }
            }
        }.show()
    }
}
