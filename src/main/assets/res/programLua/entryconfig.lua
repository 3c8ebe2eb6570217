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

-- 各业务页面（widgets.lua 往 pages 表里登记）
file.load("res/programLua/widgets.lua")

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

-- 第一次启动先显示引导页，引导页关闭后再建立首页
if file.read("guideShown") then
	showMainMenu()
else
	file.save("guideShown", "1")
	ui.showGuide(showMainMenu)
end
