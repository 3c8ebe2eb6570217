-- 业务页面：首页图标（pages 表）打开的火车票、提醒、交罚缴费、转账、信用卡、手机充值、游戏、商城与
-- 购买刷卡器页面，以及它们再打开的余额、账单、提额、列表、结果与确认页。控件交回的值记入 seen 表。

seen = {}

local function back()
	ui.goBack("1")
end

-- 记下某事件交回的值（第二个参数）
local function note(key)
	return function(id, value)
		seen[key] = value
	end
end

local function header(extra)
	local items = { { id = "btnBack", onclick = back } }
	for _, item in ipairs(extra) do
		items[#items + 1] = item
	end
	return items
end

-- 火车票 ------------------------------------------------------------------------------------------

local function trains(first, count)
	local list = {}
	for i = first, first + count - 1 do
		list[#list + 1] = {
			trainNo = (i % 2 == 0 and "G" or "D") .. (100 + i), valid = (i % 3 == 0) and 0 or 1,
			depSta = "北京南", arrSta = "上海虹桥", goTime = "08:" .. string.format("%02d", i),
			toTime = "13:" .. string.format("%02d", i), fullTime = "5小时",
			seat = { { name = "二等座", price = "553" }, { name = "一等座", price = "933" } },
		}
	end
	return list
end

function showTrainBook(id, index)
	seen.train = index
	ui.show{ id = "TrainBook", title = "预订", items = header{
		{ id = "bookingMsg", items = { "G101", "高铁", "08:00", "13:00", "北京南", "上海虹桥", "5小时" } },
		{ id = "lvPassengerInfo", onselectedchange = note("passenger") },
		{ id = "btnAddPassenger", onclick = showPassengers },
		{ id = "trainInvoice" },
		{ id = "btnPay", onclick = function() showOrderConfirm(true) end },
	} }
	ui.setProperty("lvPassengerInfo", "items", { { "张三", "110101199001011234" }, { "李四", "110101199202022345" } })
end

function showTrainList()
	seen.date = ui.readProperty("spDate", "text")
	ui.show{ id = "TrainList", title = "车次", items = header{
		{ id = "spDate", onvaluechange = note("listDate") },
		{ id = "lvTrains", items = trains(1, 10), onselectedchange = showTrainBook,
			onrefresh = function() seen.refreshed = true; ui.setProperty("lvTrains", "items", trains(1, 10)) end,
			ongetmore = function()
				seen.more = (seen.more or 0) + 1
				ui.setProperty("lvTrains", "additems", trains(11, 5))
				ui.setProperty("lvTrains", "cangetmore", 0)
			end },
	} }
	ui.setProperty("lvTrains", "cangetmore", 1)
	ui.setProperty("spDate", "items", { defaultDate = seen.date })
end

pages.btnTrainTicket = function()
	ui.show{ id = "TrainQuery", title = "火车票", items = header{
		{ id = "spDate" },
		{ id = "btnQuery", onclick = showTrainList },
	} }
end

function showPassengers()
	ui.show{ id = "Passengers", title = "乘车人", items = header{
		{ id = "lvPassengers" },
		{ id = "btnOk", onclick = function() seen.passengers = ui.readProperty("lvPassengers", "selectedindex") end },
	} }
	ui.setProperty("lvPassengers", "items", { { "张三", "身份证", "110101199001011234" },
		{ "李四", "身份证", "110101199202022345" }, { "王五", "护照", "E12345678" } })
end

function showAddresses()
	ui.show{ id = "Addresses", title = "收货地址", items = header{
		{ id = "lvAddress", onselectedchange = note("address") },
	} }
	ui.setProperty("lvAddress", "items", { { "张三", "13800000001", "北京市东城区一号", "100010" },
		{ "李四", "13800000002", "上海市黄浦区二号", "200001" } })
end

-- 提醒 --------------------------------------------------------------------------------------------

pages.btnSetting = function()
	ui.show{ id = "Remind", title = "提醒", items = header{
		{ id = "btnRightFunc" },
		{ id = "lvAlarms", items = { { "1", "信用卡还款", "每月05日", "每月" }, { "2", "水费", "每月20日", "每月" } },
			onremoveitem = function(id, index)
				seen.removed = index
				ui.setProperty("lvAlarms", "deleteitems", index)
			end },
		{ id = "rsDay" }, { id = "rsTime" }, { id = "ufeeInput" },
		{ id = "btnSubmit", onclick = function()
			seen.day = ui.readProperty("rsDay", "text")
			seen.time = ui.readProperty("rsTime", "text")
		end },
	} }
end

-- 便民缴费 ----------------------------------------------------------------------------------------

pages.btnUfeeForm = function()
	ui.show{ id = "Ufee", title = "便民缴费", items = header{
		{ id = "citySelector" },
		{ id = "btnSubmit", onclick = function()
			for _, field in ipairs{ "billDate", "billMonth", "payTime", "remindTime" } do
				seen[field] = ui.readProperty(field, "text")
			end
			seen.city = ui.readProperty("citySelector", "text")
			seen.cityIndex = ui.readProperty("citySelector", "selectedindex")
		end },
		{ id = "btnBills", onclick = showMyBills },
		{ id = "btnCities", onclick = function() showAllCities() end },
	} }
	ui.setProperty("ufee", "items", {
		{ id = "ufee_usr_num", type = "text", label = "缴费号" },
		{ id = "billDate", type = "date", label = "账单日期" },
		{ id = "billMonth", type = "datemonth", label = "账单月份" },
		{ id = "payTime", type = "datetime", label = "缴费时间" },
		{ id = "remindTime", type = "time", label = "提醒时间" },
		{ id = "amount", type = "amount" },
	})
	ui.setProperty("citySelector", "items", {
		{ "北京", { { "北京", { { "东城区" }, { "西城区" } } } } },
		{ "广东", { { "广州", { { "天河区" }, { "越秀区" } } }, { "深圳", { { "南山区" }, { "福田区" } } } } },
	})
end

-- 交罚缴费也用这张缴费表单
pages.btnTurnPenalty = pages.btnUfeeForm

function showMyBills()
	ui.show{ id = "MyBills", title = "我的账单", items = header{
		{ id = "btnRightFunc" },
		{ id = "lvBills", items = { { "水费", "2026-11 ¥35.00" }, { "电费", "2026-11 ¥88.00",
			{ id = "116.40,39.90", onclick = function(location) seen.location = location end } } },
			onrefresh = function() seen.refreshed = true; ui.setProperty("lvBills", "items", { { "燃气费", "2026-11 ¥20.00" } }) end,
			ongetmore = function() seen.more = true; ui.setProperty("lvBills", "cangetmore", 0) end,
			onremoveitem = function(id, index) seen.removed = index; ui.setProperty("lvBills", "deleteitems", index) end },
	} }
	ui.setProperty("lvBills", "cangetmore", 1)
end

-- 转账与信用卡 --------------------------------------------------------------------------------------

pages.btnAccountTransfer = function()
	ui.show{ id = "Transfer", title = "超级转账", items = header{
		{ id = "btnPay", onclick = function() showPin() end },
		{ id = "btnBalance", onclick = function() pages.btnBalanceList() end },
		{ id = "btnLimit", onclick = function() showLimit() end },
		{ id = "btnRightFunc" },
		{ id = "lvAccounts", items = {
			{ items = { "张三", "", "", "", "", "icbc.png" }, commands = { id = "a1", enabled = 1, onblur = note("amount") } },
			{ items = { "李四", "", "", "", "", "abc.png" }, commands = { id = "a2", enabled = 1 } } },
			onremoveitem = function(id, index) seen.removed = index; ui.setProperty("lvAccounts", "deleteitems", index) end },
	} }
end

pages.btnCreditCard = function()
	ui.show{ id = "CreditCard", title = "信用卡还款", items = header{
		{ id = "btnRightFunc" },
		{ id = "lvCards", items = { { "icbc", "6222 **** **** 0001" }, { "abc", "6228 **** **** 0002" } },
			onremoveitem = function(id, index) seen.removed = index; ui.setProperty("lvCards", "deleteitems", index) end },
	} }
end

pages.btnMobile = function()
	ui.show{ id = "Mobile", title = "手机充值", items = header{
		{ id = "tfMobile" },
		{ id = "tfHistoryPhone", items = { "13800000001", "13800000002", "13800000003" } },
		{ id = "btnSendCode", onclick = function() seen.code = true; ui.setProperty("btnSendCode", "enabled", 0) end },
	} }
	ui.setProperty("btnSendCode", "enabled", 1)
end

-- 游戏 --------------------------------------------------------------------------------------------

pages.btnGame = function()
	ui.show{ id = "Game", title = "游戏充值", items = header{
		{ id = "btnMoreGames", onclick = function() showAllGames() end },
		{ id = "lvStyles", items = { { "点卡" }, { "直充" } }, onselectedchange = note("style") },
		{ id = "lvGames", items = { { "A魔兽世界", "wow" }, { "B剑侠情缘", "jx" } }, onselectedchange = note("game") },
	} }
end

function showAllGames()
	ui.show{ id = "AllGames", title = "全部游戏", items = header{
		{ id = "lvAllGames", items = { { "A暗黑破坏神" }, { "A奥拉星" }, { "B百战天虫" }, { "B冰川时代" }, { "C穿越火线" }, { "C彩虹岛" },
			{ "D地下城" }, { "D刀塔" }, { "F风云" }, { "F飞飞" }, { "G古剑" }, { "G功夫" }, { "H魂斗罗" }, { "H火影" } },
			onselectedchange = note("game") },
	} }
end

function showAllCities()
	ui.show{ id = "AllCities", title = "城市", items = header{
		{ id = "lvAllCities", items = { "北京", "上海", "A安庆", "B保定", "C长沙", "C成都" }, onselectedchange = note("city") },
	} }
end

-- 余额、结果与确认 -----------------------------------------------------------------------------------

pages.btnBalanceList = function()
	ui.show{ id = "Balance", title = "余额查询", items = header{
		{ id = "lvBalance", items = { "icbc.png", "工商银行", "6222 **** **** 0001", "借记卡", "¥1,024.00" } },
		{ id = "btnRecords", onclick = function() showResult(true) end },
		{ id = "btnRefund", onclick = function() showRefundBank() end },
		{ id = "btnMenuSet", onclick = function() showMenu() end },
	} }
end

function showRefundBank()
	ui.show{ id = "RefundBank", title = "退款银行", items = header{
		{ id = "lvRefundBank", items = { { "工商银行", "icbc.png" }, { "农业银行", "abc.png" } }, onselectedchange = note("bank") },
	} }
end

function showMenu()
	ui.show{ id = "Menu", title = "设置", items = header{
		{ id = "lvMenu", items = { "常用账户", "提醒设置" }, onselectedchange = note("menu") },
	} }
end

function showResult(ok)
	ui.show{ id = "Result", title = "交易结果", items = header{
		{ id = "result", items = { 100, { { "交易金额", "¥100.00" }, { "交易时间", "2026-12-13 10:00" } },
			{ { "参考号", "123456789012" }, { "应答码", ok and "00" or "51" } } } },
	} }
end

function showOrderConfirm(ok)
	local result = ok and { 1, { { "商品", "刷卡器" }, { "金额", "¥99.00" } }, { { "手续费", "¥0.00" } }, { "订单确认" } }
		or { 0, { { "51", "余额不足" } } }
	ui.show{ id = "OrderConfirm", title = "确认订单", items = header{
		{ id = "recordTabs", onselectedchange = note("tab") },
		{ id = "recordConfirm", items = result },
		{ id = "confirm", items = result },
	} }
end

-- 商城、购买刷卡器与其他 -------------------------------------------------------------------------------

pages.btnShop = function()
	ui.show{ id = "Shop", title = "优选商城", items = header{ { id = "webShop" } } }
	ui.setProperty("webShop", "requesturl", "mallserver")
end

pages.btnBuy = function()
	ui.show{ id = "BuySwiper", title = "购买刷卡器", items = header{
		{ id = "gridSwiper", onselectedchange = note("reader") },
		{ id = "invoice" },
		{ id = "btnAddress", onclick = function() showAddresses() end },
	} }
end

function showLimit()
	ui.show{ id = "Limit", title = "提升额度", items = header{
		{ id = "btnThirdCamera", onclick = showBindHead }, { id = "btnThirdCert", onclick = showBindCert },
	} }
	ui.setProperty("tfUserLevel", "items", { levelId = 1, levelName = "一级" })
	ui.setProperty("levelArrow", "items", { levelId = 2 })
	ui.setProperty("btnSecondMobile", "items", { status = "1" })
	ui.setProperty("btnThirdCert", "items", { status = "2" })
end

function showBindHead()
	ui.show{ id = "BindHead", title = "头像认证", items = header{
		{ id = "btnSubmit", onclick = function() seen.photo = ui.readProperty("tfPhoto", "text") end },
	} }
end

function showBindCert()
	ui.show{ id = "BindCert", title = "身份证认证", items = {
		{ id = "btnGoBack", onclick = back },
		{ id = "btnSubmit", onclick = function()
			seen.front = ui.readProperty("btnFront", "text")
			seen.back = ui.readProperty("btnBack", "text")
		end },
	} }
end

function showPin()
	ui.show{ id = "Pin", title = "输入密码", items = header{} }
end
