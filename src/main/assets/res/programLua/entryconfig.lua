-- 入口脚本：建立首页（MainMenu）与左侧菜单（LeftMenu）两个页面栈，并定义 Java 调用的全局函数。
-- 业务页面由首页图标经 toFunctionPage 打开；各业务在 pages 表中登记自己的建页函数。

-- 首页图标的标签与名称
local titles = {
	btnAccountTransfer = "超级转账", btnCreditCard = "信用卡还款", btnBalanceEnquiry = "余额查询",
	btnGame = "游戏充值", btnQQ = "Q币充值", btnShop = "优选商城", btnFilm = "电影票",
	btnMobile = "手机充值", btnUfee = "便民缴费", btnTurnPenalty = "交罚缴费", btnAir = "机票",
	btnTrainTicket = "火车票", btnTicket = "景点门票", btnHotel = "今夜酒店", btnSetting = "提醒",
	btnBuy = "购买刷卡器",
}

-- 标签 → 建页函数
pages = {}

-- 返回上一页
function goBack()
	ui.goBack("1")
end

-- 刷卡页等返回上一页
function goLastPage()
	ui.goBack("1")
end

-- 图片地址映射为资源路径：原样使用
function toAbsolutePath(url)
	return url
end

-- 打开首页图标对应的业务页面
function toFunctionPage(tag)
	if pages[tag] then
		return pages[tag]()
	end
	local title = titles[tag] or tag
	ui.show{ id = "FunctionPage", title = title, items = {
		{ id = "btnBack", onclick = goBack },
		{ id = "tfMessage", text = title .. "：服务暂未开通" },
	} }
end

-- 帮助页
function showHelp()
	ui.show{ id = "help", title = "帮助", items = { { id = "btnBack", onclick = goBack } } }
end

-- 首页与左侧菜单
function showMainMenu()
	ui.create{ id = "MainMenu", title = "卡付宝" }
	ui.create{ id = "LeftMenu", title = "卡付宝", items = { { id = "btnHelp", onclick = showHelp } } }
	ui.showIndex(0)
end

showMainMenu()

-- ===== 刷卡页（SwiperScreen）=====
-- 业务页以 showSwiperScreen(标题, 刷卡后的函数) 进入刷卡页。刷卡器识别成功（vpos.isConnect 回调 1）后，
-- 页面显示刷卡提示 conSwipe 并等待刷卡；刷卡成功以掩码卡号调用该函数，刷卡失败或超时提示后重新等待。
-- 插入刷卡器时选择刷卡器类型的对话框由 Java 显示（chooseswiper）。
function showSwiperScreen(title, onCard)
	local function say(text)
		ui.setProperty("tfResult", "text", text)
	end
	local function wait()
		vpos.waitSwipe(function(status, pan)
			if status == 1 then
				return onCard(pan)
			end
			say(status == -2 and "刷卡超时，请重新刷卡" or "刷卡失败，请重新刷卡")
			wait()
		end)
	end
	ui.show{ id = "SwiperScreen", title = title, items = {
		{ id = "btnBack", onclick = function() vpos.cancelMonitor(3) goBack() end },
		{ id = "tfResult", text = "请插入刷卡器" },
	} }
	vpos.isConnect(function(ready)
		if ready == 1 then
			say("请刷卡")
			wait()
		else
			say("请插入刷卡器")
		end
	end)
end
