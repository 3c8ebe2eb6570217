-- 业务页面：首页图标（pages 表）打开的火车票、提醒、交罚缴费、转账、信用卡、手机充值、游戏、商城与
-- 购买刷卡器页面，以及它们再打开的余额、账单、提额、列表、结果与确认页。

local function back()
	ui.goBack("1")
end

local function header(extra)
	local items = { { id = "btnBack", onclick = back } }
	for _, item in ipairs(extra) do
		items[#items + 1] = item
	end
	return items
end

-- 火车票 ------------------------------------------------------------------------------------------

-- 车次列表显示的车次，按行号取
local shown = {}

local function trains(first, count)
	local list = {}
	for i = first, first + count - 1 do
		list[#list + 1] = {
			trainNo = (i % 2 == 0 and "G" or "D") .. (100 + i), trainType = (i % 2 == 0) and "高铁" or "动车", valid = (i % 3 == 0) and 0 or 1,
			depSta = "北京南", arrSta = "上海虹桥", goTime = "08:" .. string.format("%02d", i),
			toTime = "13:" .. string.format("%02d", i), fullTime = "5小时",
			seat = { { name = "二等座", price = "553" }, { name = "一等座", price = "933" } },
		}
		shown[#shown + 1] = list[#list]
	end
	return list
end

-- 收货地址（姓名、电话、地址、邮编）：预订页的发票寄往第一个，购买刷卡器时勾选
local addresses = { { "张三", "13800000001", "北京市东城区一号", "100010" }, { "李四", "13800000002", "上海市黄浦区二号", "200001" } }

-- 预订所点的车次
function showTrainBook(id, index)
	ui.show{ id = "TrainBook", title = "预订", items = header{
		{ id = "bookingMsg", items = shown[index] },
		{ id = "lvPassengerInfo" },
		{ id = "btnAddPassenger", onclick = showPassengers },
		{ id = "trainInvoice" },
		{ id = "llTrainInvMid", items = { addresses[1][1], addresses[1][3], addresses[1][4] } },
		{ id = "btnPay", onclick = function()
			showOrderConfirm({ 1, { { "车次", shown[index].trainNo }, { "金额", "¥" .. shown[index].seat[1].price } }, { { "手续费", "¥0.00" } }, { "订单确认" } },
				shown[index].seat[1].price, shown[index].trainNo)
		end },
	} }
	ui.setProperty("lvPassengerInfo", "items", { { "张三", "110101199001011234" }, { "李四", "110101199202022345" } })
end

function showTrainList()
	local date = ui.readProperty("spDate", "text")
	shown = {}
	ui.show{ id = "TrainList", title = "车次", items = header{
		{ id = "spDate" },
		{ id = "lvTrains", items = trains(1, 10), onselectedchange = showTrainBook,
			onrefresh = function()
				shown = {}
				ui.setProperty("lvTrains", "items", trains(1, 10))
			end,
			ongetmore = function()
				ui.setProperty("lvTrains", "additems", trains(11, 5))
				ui.setProperty("lvTrains", "cangetmore", 0)
			end },
	} }
	ui.setProperty("lvTrains", "cangetmore", 1)
	ui.setProperty("spDate", "items", { defaultDate = date })
end

pages.btnTrainTicket = function()
	ui.show{ id = "TrainQuery", title = "火车票", items = header{
		{ id = "spDate" },
		{ id = "btnQuery", onclick = showTrainList },
	} }
end

-- 选好的乘车人回到预订页
function showPassengers()
	local people = { { "张三", "身份证", "110101199001011234" }, { "李四", "身份证", "110101199202022345" }, { "王五", "护照", "E12345678" } }
	ui.show{ id = "Passengers", title = "乘车人", items = header{
		{ id = "lvPassengers" },
		{ id = "btnOk", onclick = function()
			local chosen = {}
			for _, i in ipairs(ui.readProperty("lvPassengers", "selectedindex")) do
				chosen[#chosen + 1] = { people[i][1], people[i][3] }
			end
			back()
			ui.setProperty("lvPassengerInfo", "items", chosen)
		end },
	} }
	ui.setProperty("lvPassengers", "items", people)
end

-- 勾选的收货地址在确定后交给 chosen
function showAddresses(chosen)
	ui.show{ id = "Addresses", title = "收货地址", items = header{
		{ id = "lvAddress" },
		{ id = "btnOk", onclick = function()
			local a = addresses[ui.readProperty("lvAddress", "selectedindex")]
			back()
			if a then chosen(a[1] .. " " .. a[2] .. " " .. a[3]) end
		end },
	} }
	ui.setProperty("lvAddress", "items", addresses)
end

-- 提醒 --------------------------------------------------------------------------------------------

-- 提醒：编号（打开的推送类型）、名称、时间 HHmm、每月几日，保存后排定；到期的通知打开编号对应的页面。
-- 点选的一条（先是第一条）由日期、时间选择器显示，保存只改这一条
pages.btnSetting = function()
	local alarms = file.read("alarmList") or { { "04", "信用卡还款", "0900", "05" }, { "20", "水费", "0900", "20" } }
	local chosen = 1
	local function save()
		file.save("alarmList", alarms)
		util.setAlarm()
	end
	local function choose(id, index)
		chosen = index
		if alarms[index] then
			ui.setProperty("rsDay", "text", alarms[index][4])
			ui.setProperty("rsTime", "text", alarms[index][3])
		end
	end
	ui.show{ id = "Remind", title = "提醒", items = header{
		{ id = "btnRightFunc" },
		{ id = "lvAlarms", items = alarms, onselectedchange = choose,
			onremoveitem = function(id, index)
				table.remove(alarms, index)
				save()
				ui.setProperty("lvAlarms", "deleteitems", index)
				choose(id, 1)
			end },
		{ id = "rsDay" }, { id = "rsTime" }, { id = "ufeeInput" },
		{ id = "btnSubmit", onclick = function()
			local alarm = alarms[chosen]
			if not alarm then return end
			alarm[3] = ui.readProperty("rsTime", "text")
			alarm[4] = ui.readProperty("rsDay", "text")
			save()
			ui.setProperty("lvAlarms", "items", alarms)
		end },
	} }
	choose("lvAlarms", 1)
end

-- 便民缴费 ----------------------------------------------------------------------------------------

-- 缴费表单：提交后在确认单上列出所填各项；我的账单按所填缴费号查询
pages.btnUfeeForm = function(title)
	ui.show{ id = "Ufee", title = title or "便民缴费", items = header{
		{ id = "citySelector" },
		{ id = "btnSubmit", onclick = function()
			local rows = {}
			for _, field in ipairs{ { "ufee_usr_num", "缴费号" }, { "billDate", "账单日期" }, { "billMonth", "账单月份" },
					{ "payTime", "缴费时间" }, { "remindTime", "提醒时间" }, { "citySelector", "地区" } } do
				rows[#rows + 1] = { field[2], ui.readProperty(field[1], "text") or "" }
			end
			local amount = ui.readProperty("ufeeAmount", "text") or ""
			showOrderConfirm({ 1, rows, { { "金额", amount } }, { "缴费确认" } }, amount, ui.readProperty("ufee_usr_num", "text"))
		end },
		{ id = "btnBills", onclick = function() showMyBills(ui.readProperty("ufee_usr_num", "text")) end },
		{ id = "btnCities", onclick = function() showAllCities() end },
	} }
	ui.setProperty("ufee", "items", {
		{ id = "ufee_usr_num", type = "text", label = "缴费号" },
		{ id = "billDate", type = "date", label = "账单日期" },
		{ id = "billMonth", type = "datemonth", label = "账单月份" },
		{ id = "payTime", type = "datetime", label = "缴费时间" },
		{ id = "remindTime", type = "time", label = "提醒时间" },
		{ id = "ufeeAmount", type = "amount" },
	})
	ui.setProperty("citySelector", "items", {
		{ "北京", { { "北京", { { "东城区" }, { "西城区" } } } } },
		{ "广东", { { "广州", { { "天河区" }, { "越秀区" } } }, { "深圳", { { "南山区" }, { "福田区" } } } } },
	})
end

-- 交罚缴费也用这张缴费表单
pages.btnTurnPenalty = function() pages.btnUfeeForm("交罚缴费") end

-- 我的账单：营业厅在地图上看；下拉刷新向主机查询该缴费号的欠费账单，没有账单时列表为空
function showMyBills(account)
	ui.show{ id = "MyBills", title = "我的账单", items = header{
		{ id = "btnRightFunc" },
		{ id = "lvBills", items = { { "水费", "2026-11 ¥35.00" }, { "电费", "2026-11 ¥88.00",
			{ id = "116.40,39.90", onclick = function(location) util.showMap(location:match("([^,]+),([^,]+)")) end } } },
			onrefresh = function()
				vpos.queryBills(account or "", function(status, serial, result)
					local rows = {}
					for i, b in ipairs(status == 1 and result.bills or {}) do rows[i] = { b.name, b.id .. " ¥" .. b.amount } end
					ui.setProperty("lvBills", "items", rows)
				end)
			end,
			ongetmore = function() ui.setProperty("lvBills", "cangetmore", 0) end,
			onremoveitem = function(id, index) ui.setProperty("lvBills", "deleteitems", index) end },
	} }
	ui.setProperty("lvBills", "cangetmore", 1)
end

-- 转账与信用卡 --------------------------------------------------------------------------------------

-- 所填卡号（去掉分组的空格）
local function cardNo(id)
	return (ui.readProperty(id, "text"):gsub(" ", ""))
end

-- 付款：刷卡把所填金额付给所填的卡；勾选短信通知时手机号记入付款选项
pages.btnAccountTransfer = function()
	ui.show{ id = "Transfer", title = "超级转账", items = header{
		{ id = "btnPay", onclick = function()
			local phone = ui.readProperty("btnNeedOrNot", "checked") and ui.readProperty("tfPhone", "text") or nil
			payTo("超级转账", ui.readProperty("tfAmount", "text"), nil, { account2 = cardNo("tfCardNo"), mobileNum = phone })
		end },
		{ id = "btnBalance", onclick = function() pages.btnBalanceList() end },
		{ id = "btnLimit", onclick = function() showLimit() end },
		{ id = "btnRightFunc" },
		-- 常用账户：填在账户后的金额即付款金额
		{ id = "lvAccounts", items = {
			{ items = { "", "张三", "", "", "", "icbc.png" }, commands = { id = "a1", enabled = 1, onblur = function(id, amount) ui.setProperty("tfAmount", "text", amount) end } },
			{ items = { "", "李四", "", "", "", "abc.png" }, commands = { id = "a2", enabled = 1 } } },
			onremoveitem = function(id, index) ui.setProperty("lvAccounts", "deleteitems", index) end },
	} }
end

-- 还款：刷卡把还款金额付给所填的信用卡，手机号与持卡人记入付款选项
pages.btnCreditCard = function()
	ui.show{ id = "CreditCard", title = "信用卡还款", items = header{
		{ id = "btnRepay", onclick = function()
			payTo("信用卡还款", ui.readProperty("tfMoney", "text"), nil,
				{ account2 = cardNo("tfCreditNo"), mobileNum = ui.readProperty("tfPhone", "text"), userName = ui.readProperty("tfName", "text") })
		end },
		{ id = "btnRightFunc" },
		{ id = "lvCards", items = { { "icbc", "6222 **** **** 0001" }, { "abc", "6228 **** **** 0002" } },
			onremoveitem = function(id, index) ui.setProperty("lvCards", "deleteitems", index) end },
	} }
end

-- 手机充值：号码可从通讯录选，也可扫码填入（扫到的号码同时填入联系人）
pages.btnMobile = function()
	ui.show{ id = "Mobile", title = "手机充值", items = header{
		{ id = "tfMobile" },
		{ id = "btnScan", onclick = function() util.scan() end },
		{ id = "tfHistoryPhone", items = { "13800000001", "13800000002", "13800000003" } },
		{ id = "btnSendCode", onclick = function() ui.setProperty("btnSendCode", "enabled", 0) end },
	} }
	ui.setProperty("btnSendCode", "enabled", 1)
end

-- 游戏 --------------------------------------------------------------------------------------------

-- 点过的充值方式与游戏（名称前一个字母是索引）；两样都点过即进入该游戏的充值，与 Q币充值一样刷卡付款，
-- 所填的游戏账号与数量随付款交给主机
local style, game

local function choose(chosenStyle, chosenGame)
	style, game = chosenStyle or style, chosenGame or game
	if not (style and game) then return end
	local title = game:sub(2) .. style
	pages.btnPay(title, title .. "，账号" .. (ui.readProperty("tfGameUser", "text") or "") .. "，数量" .. ui.readProperty("amount", "text"))
end

pages.btnGame = function()
	local styles, games = { { "点卡" }, { "直充" } }, { { "A魔兽世界", "wow" }, { "B剑侠情缘", "jx" } }
	style, game = nil, nil
	ui.show{ id = "Game", title = "游戏充值", items = header{
		{ id = "btnMoreGames", onclick = function() showAllGames() end },
		{ id = "lvStyles", items = styles, onselectedchange = function(id, index) choose(styles[index][1]) end },
		{ id = "lvGames", items = games, onselectedchange = function(id, index) choose(nil, games[index][1]) end },
	} }
end

-- 全部游戏里点的游戏带回游戏页
function showAllGames()
	local games = { { "A暗黑破坏神" }, { "A奥拉星" }, { "B百战天虫" }, { "B冰川时代" }, { "C穿越火线" }, { "C彩虹岛" },
		{ "D地下城" }, { "D刀塔" }, { "F风云" }, { "F飞飞" }, { "G古剑" }, { "G功夫" }, { "H魂斗罗" }, { "H火影" } }
	ui.show{ id = "AllGames", title = "全部游戏", items = header{
		{ id = "lvAllGames", items = games, onselectedchange = function(id, index)
			back()
			choose(nil, games[index][1])
		end },
	} }
end

function showAllCities()
	ui.show{ id = "AllCities", title = "城市", items = header{
		{ id = "lvAllCities", items = { "北京", "上海", "A安庆", "B保定", "C长沙", "C成都" } },
	} }
end

-- 余额、结果与确认 -----------------------------------------------------------------------------------

-- 余额：最近一次余额查询所刷的卡与查到的余额（没有查过时为空）
pages.btnBalanceList = function()
	local balance = file.read("balance")
	ui.show{ id = "Balance", title = "余额查询", items = header{
		{ id = "lvBalance", items = balance and { "", "银行卡", balance[1], "", balance[2] } },
		-- 交易记录：本机最近一笔付款成功的交易
		{ id = "btnRecords", onclick = function()
			local record = file.read("tradeRecord")
			if record then return showResult(record) end
			ui.showDialog{ id = "alert", title = "提示", msg = "暂无交易记录", commands = { { id = "ok", label = "确定" } } }
		end },
		{ id = "btnRefund", onclick = function() showRefundBank() end },
		{ id = "btnMenuSet", onclick = function() showMenu() end },
	} }
end

function showRefundBank()
	ui.show{ id = "RefundBank", title = "退款银行", items = header{
		{ id = "lvRefundBank", items = { { "工商银行", "icbc.png" }, { "农业银行", "abc.png" } } },
	} }
end

-- 设置菜单：常用账户打开转账页，提醒设置打开提醒页，支付密码打开密码键盘页
function showMenu()
	ui.show{ id = "Menu", title = "设置", items = header{
		{ id = "lvMenu", items = { "常用账户", "提醒设置", "支付密码" }, onselectedchange = function(id, index)
			return ({ pages.btnAccountTransfer, pages.btnSetting, showPin })[index]()
		end },
	} }
end

-- 交易结果单：金额、两组栏目
function showResult(result)
	ui.show{ id = "Result", title = "交易结果", items = header{
		{ id = "result", items = result },
	} }
end

-- 确认单：{ 1, 栏目, 费用, { 标题 } }，确认支付刷卡付 amount，业务信息 info 交给主机；
-- 或交易被拒时 { 0, { { 应答码, 说明 } } }：被拒只在交易记录单上显示一次，不带付款按钮
function showOrderConfirm(result, amount, info)
	if result[1] == 0 then
		return ui.show{ id = "PayRefused", title = "交易失败", items = header{ { id = "recordConfirm", items = result } } }
	end
	ui.show{ id = "OrderConfirm", title = "确认订单", items = header{
		{ id = "recordTabs" },
		{ id = "confirm", items = result },
		{ id = "btnPay", onclick = function() payTo("确认支付", amount, info) end },
	} }
end

-- 商城、购买刷卡器与其他 -------------------------------------------------------------------------------

pages.btnShop = function()
	ui.show{ id = "Shop", title = "优选商城", items = header{ { id = "webShop" } } }
	ui.setProperty("webShop", "requesturl", "mallserver")
end

-- 购买刷卡器：在售的刷卡器由应用服务器给出（每行：名称,价格,图片地址），点选的一个显示大图、名称与价格；购买时
-- 订单（刷卡器、价格、收货地址、发票）存到应用服务器，再经银联在线支付付款
local readers, address = {}, nil

local function showReader(id, index)
	ui.setProperty("ivProduct", "imageurl", readers[index].picture)
	ui.setProperty("tfPrice", "text", readers[index].name .. "  ¥" .. readers[index].price)
end

local function chooseAddress(text)
	address = text
	ui.setProperty("btnAddress", "text", "收货地址：" .. text)
	ui.setProperty("tfResult", "text", "")
end

local function buy()
	local reader = readers[ui.readProperty("gridSwiper", "selectedindex")]
	if not address then return ui.setProperty("tfResult", "text", "请选择收货地址") end
	local order = reader.name .. "，¥" .. reader.price .. "，" .. address .. "，发票：" .. (ui.readProperty("invoice", "text") or "不要")
	device.request("order", "appserver", "putValue.do", { key = "swiperOrder", value = order }, {}, function()
		payment.pay(order, function(result)
			ui.setProperty("tfResult", "text", ({ "支付成功，刷卡器将寄往" .. address, "支付已取消", "支付失败" })[result])
		end)
	end)
end

pages.btnBuy = function()
	address = nil
	ui.show{ id = "BuySwiper", title = "购买刷卡器", items = header{
		{ id = "gridSwiper", onselectedchange = showReader },
		{ id = "invoice" },
		{ id = "btnAddress", onclick = function() showAddresses(chooseAddress) end },
		{ id = "btnPay", onclick = buy },
	} }
	device.request("readers", "appserver", "getValue.do", { key = "swipers" }, {}, function(res)
		local pictures = {}
		readers = {}
		for name, price, picture in string.gmatch(res.data.value, "([^,\n]+),([^,\n]+),([^\n]+)") do
			readers[#readers + 1] = { name = name, price = price, picture = picture }
			pictures[#pictures + 1] = picture
		end
		ui.setProperty("gridSwiper", "items", pictures)
		ui.setProperty("swiper", "items", pictures)
		showReader("gridSwiper", 1)
	end)
end

function showLimit()
	ui.show{ id = "Limit", title = "提升额度", items = header{
		{ id = "btnThirdCamera", onclick = showBindHead }, { id = "btnThirdCert", onclick = showBindCert },
	} }
	ui.setProperty("tfUserLevel", "items", { levelId = 1, name = "一级" })
	ui.setProperty("levelArrow", "items", { levelId = 2 })
	ui.setProperty("btnSecondMobile", "items", { status = "1" })
	ui.setProperty("btnThirdCert", "items", { status = "2" })
end

-- 认证照片交给应用服务器，都存好后回到提额页
local function upload(photos)
	local left = 0
	for _ in pairs(photos) do left = left + 1 end
	for key, photo in pairs(photos) do
		device.request(key, "appserver", "putValue.do", { key = key, value = photo }, {}, function()
			left = left - 1
			if left == 0 then back() end
		end)
	end
end

function showBindHead()
	ui.show{ id = "BindHead", title = "头像认证", items = header{
		{ id = "btnSubmit", onclick = function() upload{ photo = ui.readProperty("tfPhoto", "text") } end },
	} }
end

function showBindCert()
	ui.show{ id = "BindCert", title = "身份证认证", items = {
		{ id = "btnGoBack", onclick = back },
		{ id = "btnSubmit", onclick = function()
			upload{ certFront = ui.readProperty("btnFront", "text"), certBack = ui.readProperty("btnBack", "text") }
		end },
	} }
end

function showPin()
	ui.show{ id = "Pin", title = "输入密码", items = header{} }
end
